package com.cmcm.gl.draw.texture;

import android.graphics.Bitmap;

import com.cmcm.gl.texture.GenerationBitmapTexture;

/**
 * A white strip one pixel long and as wide as the stroke; AssistLine stretches it along the
 * line and tints it with the paint colour.
 */
public class LineTexture extends GenerationBitmapTexture {

    LineTexture(int width) {
        super(createStrip(width));
    }

    private static Bitmap createStrip(int width) {
        // One pixel high is enough because the strip is stretched to the line's length; the width
        // is the stroke thickness.
        Bitmap bitmap = Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888);
        // Opaque white, so tinting gives exactly the paint colour.
        bitmap.eraseColor(0xFFFFFFFF);
        return bitmap;
    }
}
