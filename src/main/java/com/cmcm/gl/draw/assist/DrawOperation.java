/*
 * Executes queued draw jobs for textured MeshNodes. For each visible node it applies the scissor,
 * picks and activates a shader from the node's flags, then sends the world matrix, binds the main
 * texture on unit 0, wires the position and texture-coordinate arrays, issues one indexed triangle
 * draw, and unbinds buffers and attributes again. The chosen program is written back into
 * node.shader.
 */
package com.cmcm.gl.draw.assist;

import android.opengl.GLES20;

import com.cmcm.gl.d.render.RenderDebug;
import com.cmcm.gl.engine.render.node.MeshNode;
import com.cmcm.gl.engine.render.node.Renderable;
import com.cmcm.gl.engine.render.renderer.ClippingRenderer;
import com.cmcm.gl.shader.ShaderPrograms;
import com.cmcm.gl.engine.util.Color;
import com.cmcm.gl.engine.graphics.buffer.TexCoordBuffer;

import java.nio.Buffer;

/**
 * Renders queued MeshNodes. The first matching rule picks the program: vertexColors uses per-vertex
 * colors. A set color gives second-texture mix, lerp, texture-alpha or color. Otherwise
 * globalAlpha picks plain or alpha texture.
 */
class DrawOperation extends ClippingRenderer {
    DrawOperation() {
    }

    @Override
    public void begin(int index, Renderable renderable) {
        // Jobs that TextureDrawer queues with this renderer always carry a MeshNode.
        MeshNode meshNode = (MeshNode) renderable;
        // Only visible nodes are drawn. endScissor below runs either way, but applyScissor runs
        // only here.
        if (meshNode.visible) {
            applyScissor(meshNode);
            flush(meshNode);
            Color color = meshNode.color;
            if (meshNode.vertexColors) {
                // meshNode.shader is overwritten on each draw, and all later uniform and attribute
                // calls go through it.
                meshNode.shader = ShaderPrograms.vertexAlphaTextureProgram;
                meshNode.shader.useProgram();
                GLES20.glEnableVertexAttribArray(meshNode.shader.vertexColorLocation);
                ((Buffer) meshNode.mesh.getMesh().colors().getBuffer()).position(0);
                meshNode.shader.setAlpha(meshNode.globalAlpha);
                GLES20.glVertexAttribPointer(meshNode.shader.vertexColorLocation, 4, GLES20.GL_FLOAT, false, 0, meshNode.mesh.getMesh().colors().getBuffer());
            } else if (color.isTinted()) {
                // Alpha goes into the color before its rgba is sent at the end of this branch.
                color.setAlpha(meshNode.globalAlpha);
                if (meshNode.maskTexture != null) {
                    meshNode.maskTexture.attach(renderable);
                    meshNode.shader = ShaderPrograms.textureMixProgram;
                    meshNode.shader.useProgram();
                    ShaderPrograms.textureMixProgram.bindTextureUnits();
                    // The mask goes on unit 1; unit 0 is made active again below before the main
                    // texture is bound, or that bind would replace the mask.
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, meshNode.maskTexture.getTextureId());
                } else if (meshNode.lerpColor) {
                    meshNode.shader = ShaderPrograms.lerpProgram;
                    meshNode.shader.useProgram();
                    ShaderPrograms.lerpProgram.setLerp(meshNode.alpha);
                } else if (meshNode.colorFilter) {
                    meshNode.shader = ShaderPrograms.textureAlphaProgram;
                    meshNode.shader.useProgram();
                } else {
                    meshNode.shader = ShaderPrograms.colorTextureProgram;
                    meshNode.shader.useProgram();
                }
                // Sent after useProgram in every branch, since a uniform call applies to the
                // program currently in use.
                meshNode.shader.setColorVector(color.rgba);
            } else if (meshNode.globalAlpha == 1.0f) {
                meshNode.shader = ShaderPrograms.textureProgram;
                meshNode.shader.useProgram();
            } else {
                meshNode.shader = ShaderPrograms.alphaTextureProgram;
                meshNode.shader.useProgram();
                meshNode.shader.setAlpha(meshNode.globalAlpha);
            }
            GLES20.glUniformMatrix4fv(meshNode.shader.matrixLocation, 1, false, meshNode.worldMatrix, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, meshNode.texture.getTextureId());
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, meshNode.mesh.getPositionVbo());
            GLES20.glEnableVertexAttribArray(meshNode.shader.positionLocation);
            // Reads positions from the bound VBO at offset 0; the pointer keeps that buffer, so
            // unbinding right after is fine.
            GLES20.glVertexAttribPointer(meshNode.shader.positionLocation, 3, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            if (meshNode.customTexCoords) {
                // Upload the node's own texture coordinates instead of the mesh defaults
                TexCoordBuffer texCoords = meshNode.mesh.getMesh().uvs();
                // corners holds four (u, v) pairs, one per quad vertex, in the order drawInternal
                // wrote them.
                texCoords.set(0, meshNode.corners[0], meshNode.corners[1]);
                texCoords.set(1, meshNode.corners[2], meshNode.corners[3]);
                texCoords.set(2, meshNode.corners[4], meshNode.corners[5]);
                texCoords.set(3, meshNode.corners[6], meshNode.corners[7]);
                ((Buffer) texCoords.getBuffer()).position(0);
                // ARRAY_BUFFER is 0 here, so the last argument is read as client memory rather
                // than as a buffer offset.
                GLES20.glVertexAttribPointer(meshNode.shader.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoords.getBuffer());
                GLES20.glEnableVertexAttribArray(meshNode.shader.texCoordLocation);
            } else {
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, meshNode.mesh.getUvVbo());
                GLES20.glVertexAttribPointer(meshNode.shader.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
                GLES20.glEnableVertexAttribArray(meshNode.shader.texCoordLocation);
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            }
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, meshNode.mesh.getIndexVbo());
            // One indexed draw using 16-bit indices from the mesh's index VBO.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, meshNode.mesh.getIndexCount(), GLES20.GL_UNSIGNED_SHORT, 0);
            RenderDebug.logTextureCommand(TextureDrawer.TAG, meshNode.texture.getTextureId(), meshNode.texture.getWidth(), meshNode.texture.getHeight());
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
            // Attributes are disabled after the draw so a later program does not read stale
            // arrays.
            GLES20.glDisableVertexAttribArray(meshNode.shader.positionLocation);
            GLES20.glDisableVertexAttribArray(meshNode.shader.texCoordLocation);
            // A location of -1 is not an attribute index, so the color array is only disabled when
            // the program has one.
            if (meshNode.shader.vertexColorLocation != -1) {
                GLES20.glDisableVertexAttribArray(meshNode.shader.vertexColorLocation);
            }
        }
        endScissor(meshNode);
    }
}
