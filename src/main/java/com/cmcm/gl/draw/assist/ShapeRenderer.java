/*
 * Draws the MeshNodes queued by AssistColorShape's recording methods. render defers to
 * NodeRenderer. begin works only on visible nodes, inside a scissor, and has two paths. A
 * ShapeNode uses the vertex-color program with its shape's per-vertex colors and a global alpha
 * uniform. Any other MeshNode uses its own shader with one uniform color that has globalAlpha
 * folded in. Both paths then draw the position VBO as indexed triangles.
 */
package com.cmcm.gl.draw.assist;

import android.opengl.GLES20;

import com.cmcm.gl.engine.geometry.MeshBuilder;
import com.cmcm.gl.engine.render.node.MeshNode;
import com.cmcm.gl.engine.render.node.Renderable;
import com.cmcm.gl.engine.render.node.ShapeNode;
import com.cmcm.gl.engine.render.renderer.NodeRenderer;
import com.cmcm.gl.d.render.RenderDebug;
import com.cmcm.gl.shader.ShaderPrograms;
import com.cmcm.gl.gles.util.ShaderUtils;
import com.cmcm.gl.draw.transform.DrawTransform;

import java.nio.Buffer;

class ShapeRenderer extends NodeRenderer {

    @Override
    public void begin(int level, Renderable obj) {
        MeshNode node = (MeshNode) obj;
        if (node.visible) {
            applyScissor(node);
            flush(node);
            ShaderUtils.assertNoGlError("AssistColorShape");
            // This path replaces whatever shader the node carried, including the colorProgram set
            // by drawShadedRect.
            if (node instanceof ShapeNode) {
                ShapeNode shapeNode = (ShapeNode) node;
                node.shader = ShaderPrograms.vertexColorProgram;
                node.shader.useProgram();
                enableCulling(node);
                GLES20.glEnableVertexAttribArray(node.shader.vertexColorLocation);
                MeshBuilder builder = node.mesh.getMesh();
                ((Buffer) builder.colors().getBuffer()).position(0);
                // The color buffer is rewound before and after the put. put advances the position,
                // and the client-side pointer below reads from the buffer's current position. The
                // casts make position resolve to the java.nio.Buffer method.
                builder.colors().getBuffer().put(shapeNode.shape.colors);
                ((Buffer) builder.colors().getBuffer()).position(0);
                node.shader.setAlpha(node.globalAlpha);
                // Four floats (RGBA) per vertex come from this client-memory buffer rather than a
                // VBO.
                GLES20.glVertexAttribPointer(
                        node.shader.vertexColorLocation,
                        4,
                        GLES20.GL_FLOAT,
                        false,
                        0,
                        node.mesh.getMesh().colors().getBuffer());
                GLES20.glUniformMatrix4fv(node.shader.matrixLocation, 1, false, node.worldMatrix, 0);
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, node.mesh.getPositionVbo());
                GLES20.glEnableVertexAttribArray(node.shader.positionLocation);
                GLES20.glVertexAttribPointer(node.shader.positionLocation, 3, GLES20.GL_FLOAT, false, 0, 0);
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, node.mesh.getIndexVbo());
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, node.mesh.getIndexCount(), GLES20.GL_UNSIGNED_SHORT, 0);
                RenderDebug.logView(AssistColorShape.shapeTag);
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
                GLES20.glDisableVertexAttribArray(node.shader.positionLocation);
                // Disabling the color attribute keeps it from leaking into draws made with
                // programs that do not feed it.
                GLES20.glDisableVertexAttribArray(node.shader.vertexColorLocation);
            } else {
                node.shader.useProgram();
                // Alpha from globalAlpha is multiplied into rgba before it is uploaded.
                node.color.setAlpha(node.globalAlpha);
                enableCulling(node);
                node.shader.setColorVector(node.color.rgba);
                GLES20.glUniformMatrix4fv(node.shader.matrixLocation, 1, false, node.worldMatrix, 0);
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, node.mesh.getPositionVbo());
                GLES20.glEnableVertexAttribArray(node.shader.positionLocation);
                GLES20.glVertexAttribPointer(node.shader.positionLocation, 3, GLES20.GL_FLOAT, false, 0, 0);
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, node.mesh.getIndexVbo());
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, node.mesh.getIndexCount(), GLES20.GL_UNSIGNED_SHORT, 0);
                RenderDebug.logView(AssistColorShape.shapeTag);
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
                GLES20.glDisableVertexAttribArray(node.shader.positionLocation);
            }
            // Closes the scissor opened by applyScissor and covers both branches.
            endScissor(node);
        }
    }

    @Override
    public void render(int level, Renderable obj, DrawTransform transform) {
        super.render(level, obj, transform);
    }
}
