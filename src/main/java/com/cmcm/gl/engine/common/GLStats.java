package com.cmcm.gl.engine.common;

import android.opengl.GLES20;

import com.cmcm.gl.engine.graphics.FrameBuffer;

/**
 * Binds offscreen framebuffers and restores the screen, counting the binds for the debug overlay.
 * setSize records the screen size that restoreFrameBuffer() returns the viewport to.
 */
public class GLStats {
    private static int screenWidth;
    private static int screenHeight;
    private static int frameBufferBinds;

    /**
     * Only the bind count resets; the screen size set by setSize() stays.
     */
    public static void init() {
        frameBufferBinds = 0;
    }

    /**
     * Must run before restoreFrameBuffer(), or the restored viewport is 0 x 0.
     */
    public static void setSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    /** Renders into buffer from here on, with the viewport set to its size. */
    public static void bindFrameBuffer(FrameBuffer buffer) {
        // The viewport follows the buffer's size, so callers need not set it; restoreFrameBuffer()
        // undoes both.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, buffer.getFramebufferId());
        GLES20.glViewport(0, 0, buffer.getWidth(), buffer.getHeight());
        frameBufferBinds++;
    }

    /** Renders to the screen again, with the full-screen viewport. */
    public static void restoreFrameBuffer() {
        // Framebuffer 0 is the window surface.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, screenWidth, screenHeight);
    }

    public static String getSummary() {
        return "\nGLStats screen:" + screenWidth + "x" + screenHeight + "  fbo binds:" + frameBufferBinds + "\n";
    }
}
