/*
 * Starts a bitmap load; CachedBitmapSource calls load once per pending request.
 */
package com.cmcm.gl.texture;

public abstract class BitmapLoader {
    public abstract void load();
}
