/*
 * Runs a separable two-pass blur on the GPU. The horizontal filter renders the source texture into
 * one texture, then the vertical filter renders that texture into the other, ping-ponging between
 * two framebuffers. The vertex transform places a unit quad scaled to the target size, and
 * drawQuad feeds the mesh's buffers to each program. The static viewport and matrix arrays are
 * shared by every call, so calls must not overlap.
 */
package com.cmcm.gl.engine.effect.blur;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.graphics.FrameBuffer;
import com.cmcm.gl.engine.matrix.Matrices;
import com.cmcm.gl.d.d.a.shape.PlaneMesh;
import com.cmcm.gl.d.d.a.shape.QuadPresets;
import com.cmcm.gl.shader.program.ShaderProgram;
import com.cmcm.gl.shader.filter.BlurFilter;
import com.cmcm.gl.gles.util.ShaderUtils;

public class BlurPass {
    private static final String TAG = "TAG_BLUR";


    private static int[] savedViewport = new int[4];
    private static float[] mvpMatrix = new float[16];

    public static void blurTwoPass(
            BlurFilter hBlur, BlurFilter vBlur,
            int textureId,
            FrameBuffer targetBuffer,
            FrameBuffer buffer,
            int width, int height) {
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, savedViewport, 0);


        Matrix.setIdentityM(mvpMatrix, 0);
        // Multiplying by identity leaves mvpMatrix as a copy of the shared view-projection matrix.
        Matrix.multiplyMM(mvpMatrix, 0, Matrices.viewProjectionMatrix, 0, mvpMatrix, 0);

        GLES20.glEnable(GLES20.GL_CULL_FACE);

        PlaneMesh mesh = QuadPresets.FLIPPED_UNIT_QUAD;

        float ratioW = (width / (QuadPresets.UNIT_QUAD.getWidth()));
        float ratioH = (height / (QuadPresets.UNIT_QUAD.getHeight()));

        mesh.ensureUploaded();
        // Shifts the quad by the gap between the root view height and the target height, so a 1920
        // root and a 192 target move it by -1728 in y. It is then scaled from the unit quad to
        // width x height.
        Matrix.translateM(mvpMatrix, 0, 0, -(GLEngine.getInstance().getRootView().getConfig().getHeight() - height), 0);
        Matrix.scaleM(mvpMatrix, 0, ratioW, ratioH, 1.0f);


        ShaderUtils.assertNoGlError(TAG);

        // First pass: targetBuffer's framebuffer gets buffer's texture as its colour attachment,
        // so the horizontal blur of textureId lands in buffer's texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, targetBuffer.getFramebufferId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, buffer.getTextureId(), 0);

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        ShaderUtils.assertNoGlError(TAG, buffer.getTextureId(), targetBuffer.getFramebufferId());


        hBlur.useProgram();
        hBlur.onSizeChanged(0, width, height);
        drawQuad(hBlur, mvpMatrix, textureId, mesh);

        ShaderUtils.assertNoGlError(TAG);


        // Second pass swaps the roles: buffer's framebuffer writes into targetBuffer's texture
        // while sampling buffer's texture, so the final result is in targetBuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, buffer.getFramebufferId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, targetBuffer.getTextureId(), 0);

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        vBlur.useProgram();
        vBlur.onSizeChanged(1, width, height);
        drawQuad(vBlur, mvpMatrix, buffer.getTextureId(), mesh);

        ShaderUtils.assertNoGlError(TAG, buffer.getFramebufferId(), targetBuffer.getTextureId());

        // Rebinds the default framebuffer for later drawing; face culling stays enabled from
        // earlier in this method.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Binds textureId on unit 0, reads 3-float positions and 2-float UVs from the mesh's VBOs and
     * draws indexed triangles as unsigned shorts. It then unbinds the buffers and disables both
     * attributes, so later client-array draws such as QuadDrawer's find no VBO still bound.
     */
    private static void drawQuad(ShaderProgram program, float[] mvpMatrix, int textureId, PlaneMesh mesh) {
        GLES20.glUniformMatrix4fv(program.matrixLocation, 1, false, mvpMatrix, 0);


        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mesh.getPositionVbo());
        GLES20.glEnableVertexAttribArray(program.positionLocation);
        GLES20.glVertexAttribPointer(program.positionLocation, 3, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mesh.getUvVbo());
        GLES20.glVertexAttribPointer(program.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(program.texCoordLocation);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mesh.getIndexVbo());
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mesh.getIndexCount(), GLES20.GL_UNSIGNED_SHORT, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLES20.glDisableVertexAttribArray(program.positionLocation);
        GLES20.glDisableVertexAttribArray(program.texCoordLocation);
    }
}
