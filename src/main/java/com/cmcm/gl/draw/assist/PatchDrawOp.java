/*
 * Draws a queued nine-patch or round-rect TextureNode in one pass inside begin. It applies the
 * node's scissor and flushes, then picks a shader from the node's tint, mask, colour-filter flag
 * and global alpha. It then uploads the world matrix, binds the texture to unit 0 (and any mask to
 * unit 1), feeds the vertex and texture-coordinate buffers, draws the mesh's triangles, and
 * unbinds everything before ending the scissor. The shader must be chosen before any location on
 * texNode.shader is read.
 */
package com.cmcm.gl.draw.assist;

import android.opengl.GLES20;

import com.cmcm.gl.d.render.RenderDebug;
import com.cmcm.gl.engine.render.node.Renderable;
import com.cmcm.gl.engine.render.node.TextureNode;
import com.cmcm.gl.engine.render.renderer.ClippingRenderer;
import com.cmcm.gl.engine.util.Color;
import com.cmcm.gl.engine.graphics.buffer.TexCoordBuffer;
import com.cmcm.gl.engine.graphics.buffer.VertexBuffer;
import com.cmcm.gl.shader.ShaderPrograms;

import java.nio.Buffer;

class PatchDrawOp extends ClippingRenderer {
    @Override
    public void begin(int z, Renderable node) {
        TextureNode texNode = (TextureNode) node;

        // Hidden nodes are skipped entirely, scissor included.
        if (!texNode.visible) {
            return;
        }

        applyScissor(texNode);

        flush(texNode);

        Color color = texNode.color;

        // On tinted nodes the global alpha is written into the colour, so it reaches the shader
        // through setColorVector rather than setAlpha.
        if (color.isTinted()) {
            color.setAlpha(texNode.globalAlpha);

            // The mask path leaves unit 1 active, so unit 0 is selected again further down before
            // the main texture is bound.
            if (texNode.maskTexture != null) {
                texNode.maskTexture.prepare();
                texNode.shader = ShaderPrograms.textureMixProgram;
                texNode.shader.useProgram();

                ShaderPrograms.textureMixProgram.bindTextureUnits();

                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texNode.maskTexture.getTextureId());


            } else {
                if(texNode.colorFilter) {
                    // handles the color filter
                    texNode.shader = ShaderPrograms.textureAlphaProgram;
                    texNode.shader.useProgram();
                }
                else{
                    texNode.shader = ShaderPrograms.colorTextureProgram;
                    texNode.shader.useProgram();
                }
            }

            texNode.shader.setColorVector(color.rgba);
        } else {
            // Untinted nodes at exactly full alpha use the plain texture program; any other alpha
            // goes through alphaTextureProgram.
            if (texNode.globalAlpha == 1.0f) {
                texNode.shader = ShaderPrograms.textureProgram;
                texNode.shader.useProgram();
            } else {
                texNode.shader = ShaderPrograms.alphaTextureProgram;
                texNode.shader.useProgram();
                texNode.shader.setAlpha(texNode.globalAlpha);
            }
        }

        enableCulling(texNode);
        GLES20.glUniformMatrix4fv(texNode.shader.matrixLocation, 1, false, texNode.worldMatrix, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texNode.texture.getTextureId());
        VertexBuffer vertices = texNode.vertices;
        ((Buffer) vertices.getBuffer()).position(0);
        GLES20.glEnableVertexAttribArray(texNode.shader.positionLocation);
        GLES20.glVertexAttribPointer(texNode.shader.positionLocation, 3, GLES20.GL_FLOAT, false, 0, vertices.getBuffer());


        TexCoordBuffer texCoords = texNode.texCoords;
        ((Buffer) texCoords.getBuffer()).position(0);
        GLES20.glVertexAttribPointer(texNode.shader.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoords.getBuffer());
        GLES20.glEnableVertexAttribArray(texNode.shader.texCoordLocation);


        // Indices are read from the mesh's element buffer as unsigned shorts, starting at offset
        // 0.
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, texNode.mesh.getIndexVbo());
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, texNode.mesh.getIndexCount(), GLES20.GL_UNSIGNED_SHORT, 0);

        RenderDebug.logView(NinePatchDrawer.TAG);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLES20.glDisableVertexAttribArray(texNode.shader.positionLocation);
        GLES20.glDisableVertexAttribArray(texNode.shader.texCoordLocation);


        endScissor(texNode);
    }
}
