package com.cmcm.gl.engine.dispose;

/**
 * Something holding GL resources that must be freed on the GL thread.
 */
public interface Disposable {
    /**
     * Runs once for each time the object was passed to Disposer.dispose().
     */
    void dispose();
}
