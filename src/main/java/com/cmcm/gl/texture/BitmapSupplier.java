package com.cmcm.gl.texture;

import android.graphics.Bitmap;

/**
 * Acts as a supplier for {@code Bitmap} objects.
 */

public interface BitmapSupplier {
    /**
     * This may return null, which makes ProviderTexture retry on the next prepare.
     */
    Bitmap getBitmap();
}
