package com.cmcm.gl.engine.resource.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes drawable resources unscaled, so the texture gets the pixel size of the file.
 */
public class ResourceBitmapDecoder {

    public static Bitmap decode(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Without this, decodeResource scales by resource density over screen density.
        options.inScaled = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /**
     * Reads only the size (outWidth, outHeight); no pixels are decoded.
     */
    public static BitmapFactory.Options decodeBounds(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeResource returns null. The size is read from options
        // instead.
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        return options;
    }
}
