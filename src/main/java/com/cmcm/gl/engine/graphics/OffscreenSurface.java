package com.cmcm.gl.engine.graphics;

import android.opengl.GLES20;

import com.cmcm.gl.engine.common.GLStats;

/**
 * An offscreen surface to draw into: init() sets its size, prepare() builds the FrameBuffer on the
 * GL thread. An owner (a blur chain) works from its buffer and is reset when the buffer goes.
 */
public class OffscreenSurface {
    private int width;
    private int height;
    private FrameBuffer buffer;
    private Resettable owner;

    public void init(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void prepare() {
        // The buffer is built once; an init() after this keeps the old size until release().
        if (buffer == null) {
            buffer = new FrameBuffer(width, height);
        }
    }

    /**
     * Clears the buffer to transparent.
     */
    public void clear() {
        // Needs prepare() to have run first.
        GLStats.bindFrameBuffer(buffer);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLStats.restoreFrameBuffer();
    }

    public FrameBuffer getBuffer() {
        return buffer;
    }

    public void setOwner(Resettable owner) {
        this.owner = owner;
    }

    /**
     * Frees the buffer and resets the owner, so the next prepare() builds a new buffer.
     */
    public void release() {
        if (buffer != null) {
            buffer.release();
            buffer = null;
        }
        if (owner != null) {
            owner.clear();
        }
    }
}
