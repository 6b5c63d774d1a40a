package com.cmcm.gl.engine.drawable;

/**
 * Something a render state keeps alive for one frame: update() runs when the state is attached,
 * release() when it is detached.
 */
public interface Drawable {
    /**
     * Runs once per attach, and each call is paired with one release().
     */
    void update();

    void release();
}
