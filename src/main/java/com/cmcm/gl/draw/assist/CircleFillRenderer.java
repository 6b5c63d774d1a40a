package com.cmcm.gl.draw.assist;

import android.opengl.GLES20;

import com.cmcm.gl.engine.render.node.MeshNode;
import com.cmcm.gl.engine.render.node.Renderable;
import com.cmcm.gl.engine.render.renderer.NodeRenderer;
import com.cmcm.gl.d.render.RenderDebug;
import com.cmcm.gl.shader.ShaderPrograms;
import com.cmcm.gl.shader.program.SimpleCircleProgram;

/**
 * Same pipeline as CircleStrokeRenderer but with the simple circle program, which takes one
 * radius from corners[0] and no inner radius or anti-alias width.
 */
class CircleFillRenderer extends NodeRenderer {
    /**
     * The whole draw happens in begin; op is not read.
     */
    @Override
    public void begin(int op, Renderable renderable) {
        MeshNode meshNode = (MeshNode) renderable;
        SimpleCircleProgram simpleCircleProgram;
        // A hidden node issues no GL calls at all.
        if (meshNode.visible) {
            applyScissor(meshNode);
            flush(meshNode);
            simpleCircleProgram = ShaderPrograms.simpleCircleProgram;
            simpleCircleProgram.useProgram();
            // Alpha lives in globalAlpha and is merged into rgba here, so the uniform below already
            // holds the faded color.
            meshNode.color.setAlpha(meshNode.globalAlpha);
            GLES20.glUniform4fv(simpleCircleProgram.circleColorLocation, 1, meshNode.color.rgba, 0);
            // Only corners[0] is read; the other corner slots do not affect this program.
            simpleCircleProgram.setRadius(meshNode.corners[0]);
            enableCulling(meshNode);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, meshNode.mesh.getUvVbo());
            // Texture coordinates are two tightly packed floats per vertex.
            GLES20.glVertexAttribPointer(
                    simpleCircleProgram.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glEnableVertexAttribArray(simpleCircleProgram.texCoordLocation);
            // The uv pointer is captured before unbinding, so binding zero afterwards does not
            // detach it.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            // GLES 2.0 requires transpose to be false, so worldMatrix must already be
            // column-major.
            GLES20.glUniformMatrix4fv(simpleCircleProgram.matrixLocation, 1, false, meshNode.worldMatrix, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, meshNode.mesh.getPositionVbo());
            GLES20.glEnableVertexAttribArray(simpleCircleProgram.positionLocation);
            // Positions are three tightly packed floats per vertex.
            GLES20.glVertexAttribPointer(
                    simpleCircleProgram.positionLocation, 3, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, meshNode.mesh.getIndexVbo());
            // Indices are 16-bit, so a mesh is limited to 65536 distinct vertices.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, meshNode.mesh.getIndexCount(), GLES20.GL_UNSIGNED_SHORT, 0);
            RenderDebug.logView(CircleDrawer.TAG);
            // Unbinding the element buffer keeps later index draws from treating their pointer as
            // an offset into it.
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
            // Both arrays are disabled so a later program with fewer attributes does not read
            // stale arrays.
            GLES20.glDisableVertexAttribArray(simpleCircleProgram.positionLocation);
            GLES20.glDisableVertexAttribArray(simpleCircleProgram.texCoordLocation);
            // Must match the applyScissor call at the start of the visible branch.
            endScissor(meshNode);
        }
    }
}
