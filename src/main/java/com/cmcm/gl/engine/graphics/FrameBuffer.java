/*
 * Builds an offscreen target on the GL thread: a width x height RGBA texture with no initial
 * pixels, and a framebuffer that uses it as colour attachment 0. It exposes both ids so callers
 * can draw into the framebuffer and sample the texture. release() deletes both GL objects and
 * zeroes the ids.
 */
package com.cmcm.gl.engine.graphics;

import android.opengl.GLES20;

/**
 * An offscreen target: a framebuffer with a width x height RGBA texture as its colour attachment.
 * Built on the GL thread.
 */
public class FrameBuffer {
    private final int width;
    private final int height;
    private int framebufferId;
    private int textureId;

    public FrameBuffer(int width, int height) {
        this.width = width;
        this.height = height;
        // One scratch array serves both glGen calls, and each id is read out before the array is
        // reused.
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Linear filtering with no mipmap min filter, plus edge clamping, keeps the texture
        // complete in GLES 2.0 even when the size is not a power of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        // Both the texture and the framebuffer are unbound again, so later GL calls start from the
        // default bindings.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glGenFramebuffers(1, ids, 0);
        framebufferId = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTextureId() {
        return textureId;
    }

    public int getFramebufferId() {
        return framebufferId;
    }

    public void release() {
        // A zero framebuffer id marks a buffer that is already released, so a second call deletes
        // nothing.
        if (framebufferId != 0) {
            GLES20.glDeleteFramebuffers(1, new int[] {framebufferId}, 0);
            GLES20.glDeleteTextures(1, new int[] {textureId}, 0);
            framebufferId = 0;
            textureId = 0;
        }
    }
}
