package com.cmcm.gl.engine.graphics;

/**
 * An object that can be cleared back to its unused state.
 */
public interface Resettable {
    /**
     * OffscreenSurface.release() calls this once its buffer is gone.
     */
    void clear();
}
