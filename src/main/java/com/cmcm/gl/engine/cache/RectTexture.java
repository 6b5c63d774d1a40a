package com.cmcm.gl.engine.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.cmcm.gl.texture.GenerationBitmapTexture;

/**
 * Rounded-corner mask: a white ellipse of 2·width by 2·height pixels on transparent. width and
 * height are the corner radii, which RoundRectDrawer uses as the nine-patch divisions, so each
 * quarter of the ellipse becomes one corner and the middle stretches.
 */
public class RectTexture extends GenerationBitmapTexture {
    public int width;
    public int height;

    RectTexture(int width, int height) {
        super(createMask(width, height));
        // width and height are the radii, half the bitmap's size: radii 3 and 5 make a 6 by 10
        // bitmap.
        this.width = width;
        this.height = height;
    }

    private static Bitmap createMask(int rx, int ry) {
        // Twice the radius in each direction, so each quarter of the ellipse is one radius-sized
        // corner.
        Bitmap bitmap = Bitmap.createBitmap(rx * 2, ry * 2, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // White, so the mask can be tinted or used as alpha.
        paint.setColor(0xFFFFFFFF);
        new Canvas(bitmap).drawOval(new RectF(0, 0, rx * 2, ry * 2), paint);
        return bitmap;
    }
}
