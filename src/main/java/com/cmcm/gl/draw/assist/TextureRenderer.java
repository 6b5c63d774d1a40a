/*
 * Draws textured MeshNodes, such as the line strips recorded by AssistLine. render computes
 * worldMatrix and sets globalAlpha to inherited alpha times paintAlpha. begin then draws only when
 * that alpha is non-zero. It picks a shader from the tint, the color filter and the alpha, binds
 * the node's texture on unit 0, and draws indexed triangles from the position and UV VBOs.
 */
package com.cmcm.gl.draw.assist;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cmcm.gl.engine.util.Color;
import com.cmcm.gl.engine.render.node.MeshNode;
import com.cmcm.gl.engine.render.node.Renderable;
import com.cmcm.gl.engine.render.renderer.ClippingRenderer;
import com.cmcm.gl.d.render.RenderDebug;
import com.cmcm.gl.shader.ShaderPrograms;
import com.cmcm.gl.draw.transform.DrawTransform;

class TextureRenderer extends ClippingRenderer {

    @Override
    public void begin(int level, Renderable obj) {
        MeshNode meshNode = (MeshNode) obj;
        // flush runs for every node, even one that will be skipped for zero alpha.
        flush(meshNode);
        Color color = meshNode.color;
        // Example choices: a tinted color with a color filter gets textureAlphaProgram and
        // colorTextureProgram without one. An untinted node at alpha 1 gets textureProgram. An
        // untinted node at 0.5 gets alphaTextureProgram with a 0.5 alpha uniform.
        if (meshNode.globalAlpha != 0.0f) {
            if (color.isTinted()) {
                // The alpha is written into the node's own color in place, so each draw overwrites
                // the previous value.
                color.setAlpha(meshNode.globalAlpha);
                if (meshNode.colorFilter) {
                    meshNode.shader = ShaderPrograms.textureAlphaProgram;
                } else {
                    meshNode.shader = ShaderPrograms.colorTextureProgram;
                }
                meshNode.shader.useProgram();
                meshNode.shader.setColorVector(meshNode.color.rgba);
            } else if (meshNode.globalAlpha == 1.0f) {
                meshNode.shader = ShaderPrograms.textureProgram;
                meshNode.shader.useProgram();
            } else {
                meshNode.shader = ShaderPrograms.alphaTextureProgram;
                meshNode.shader.useProgram();
                meshNode.shader.setAlpha(meshNode.globalAlpha);
            }
            enableCulling(meshNode);
            GLES20.glUniformMatrix4fv(meshNode.shader.matrixLocation, 1, false, meshNode.worldMatrix, 0);
            // The texture is bound on unit 0, so unit 0 is made active before the bind.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, meshNode.texture.getTextureId());
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, meshNode.mesh.getPositionVbo());
            GLES20.glEnableVertexAttribArray(meshNode.shader.positionLocation);
            GLES20.glVertexAttribPointer(meshNode.shader.positionLocation, 3, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, meshNode.mesh.getUvVbo());
            // Two floats per vertex of texture coordinates, read from the UV VBO at offset 0.
            GLES20.glVertexAttribPointer(meshNode.shader.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glEnableVertexAttribArray(meshNode.shader.texCoordLocation);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, meshNode.mesh.getIndexVbo());
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, meshNode.mesh.getIndexCount(), GLES20.GL_UNSIGNED_SHORT, 0);
            RenderDebug.logTextureCommand(
                    AssistLine.bitmapTag, meshNode.texture.getTextureId(), meshNode.texture.getWidth(), meshNode.texture.getHeight());
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
            GLES20.glDisableVertexAttribArray(meshNode.shader.positionLocation);
            GLES20.glDisableVertexAttribArray(meshNode.shader.texCoordLocation);
        }
    }

    @Override
    public void render(int level, Renderable renderable, DrawTransform drawTransform) {
        MeshNode meshNode = (MeshNode) renderable;
        Matrix.multiplyMM(meshNode.worldMatrix, 0, drawTransform.matrix, 0, meshNode.localMatrix, 0);
        // Effective alpha is inherited alpha times paintAlpha; with paintAlpha 0 the node is
        // never drawn.
        meshNode.globalAlpha = drawTransform.alpha * meshNode.paintAlpha;
        renderable.draw();
        // Both branches assign, so a pooled node never keeps a stale two-sided flag.
        if (drawTransform.twoSided) {
            meshNode.twoSided = true;
        } else {
            meshNode.twoSided = false;
        }
    }
}
