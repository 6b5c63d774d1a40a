/*
 * Hands out a bitmap on demand; release does nothing unless overridden.
 */
package com.cmcm.gl.texture;

import android.graphics.Bitmap;

public abstract class BitmapSource {
    public abstract Bitmap getBitmap();
    public void release() {
    }
}
