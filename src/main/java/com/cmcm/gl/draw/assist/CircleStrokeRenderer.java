package com.cmcm.gl.draw.assist;

import android.opengl.GLES20;

import com.cmcm.gl.engine.render.node.MeshNode;
import com.cmcm.gl.engine.render.node.Renderable;
import com.cmcm.gl.engine.render.renderer.NodeRenderer;
import com.cmcm.gl.d.render.RenderDebug;
import com.cmcm.gl.shader.ShaderPrograms;
import com.cmcm.gl.shader.program.CircleProgram;

/**
 * Draws a node as a ring using the circle program; corners holds anti-alias width, outer radius
 * and inner radius in slots 0 to 2.
 */
class CircleStrokeRenderer extends NodeRenderer {
    /**
     * The ring is drawn entirely in begin; op is not read.
     */
    @Override
    public void begin(int op, Renderable renderable) {
        MeshNode meshNode = (MeshNode) renderable;

        // Only visible nodes are drawn; a hidden node leaves GL state untouched, so no scissor is
        // opened that would need closing.
        if (meshNode.visible) {
            applyScissor(meshNode);
            flush(meshNode);
            CircleProgram circleProgram = ShaderPrograms.circleProgram;
            circleProgram.useProgram();
            // The per-frame alpha is carried in globalAlpha and folded into rgba before the
            // color uniform is uploaded.
            meshNode.color.setAlpha(meshNode.globalAlpha);
            GLES20.glUniform4fv(circleProgram.circleColorLocation, 1, meshNode.color.rgba, 0);
            // Anti-alias width, outer radius and inner radius come from corners slots 0, 1 and 2
            // in that order.
            circleProgram.setAntiAlias(meshNode.corners[0]);
            circleProgram.setRadiusOutside(meshNode.corners[1]);
            circleProgram.setRadiusInside(meshNode.corners[2]);
            enableCulling(meshNode);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, meshNode.mesh.getUvVbo());
            // Texture coordinates are two tightly packed floats per vertex.
            GLES20.glVertexAttribPointer(
                    circleProgram.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glEnableVertexAttribArray(circleProgram.texCoordLocation);
            // Unbinding the array buffer is safe once the attribute pointer is set, because the
            // pointer keeps the buffer it was given.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            // GLES 2.0 requires transpose to be false, so worldMatrix must already be
            // column-major.
            GLES20.glUniformMatrix4fv(circleProgram.matrixLocation, 1, false, meshNode.worldMatrix, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, meshNode.mesh.getPositionVbo());
            GLES20.glEnableVertexAttribArray(circleProgram.positionLocation);
            // Positions are three tightly packed floats per vertex.
            GLES20.glVertexAttribPointer(
                    circleProgram.positionLocation, 3, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, meshNode.mesh.getIndexVbo());
            // The index count and the 16-bit index type must match how the mesh filled its index
            // buffer.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, meshNode.mesh.getIndexCount(), GLES20.GL_UNSIGNED_SHORT, 0);
            RenderDebug.logView(CircleDrawer.TAG);
            // Both attribute arrays are disabled so a later program with fewer attributes does not
            // read stale arrays.
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
            GLES20.glDisableVertexAttribArray(circleProgram.positionLocation);
            GLES20.glDisableVertexAttribArray(circleProgram.texCoordLocation);
            // Closes the scissor opened by applyScissor; the two calls must stay paired inside the
            // visible branch.
            endScissor(meshNode);
        }
    }
}
