package com.cmcm.gl.draw.texture;

import android.graphics.Paint;
import android.util.SparseArray;

/**
 * One stroke texture per stroke width in whole pixels; hairlines (width 0) and a null paint are
 * one pixel wide.
 */
public class LineTextures {
    private static final SparseArray<LineTexture> textures = new SparseArray<LineTexture>();

    public static synchronized LineTexture forPaint(Paint paint) {
        // Stroke widths are rounded to whole pixels: 2.4 gives 2, 2.5 gives 3, and 0 gives 1.
        int width = paint == null ? 1 : Math.max(1, Math.round(paint.getStrokeWidth()));
        LineTexture texture = textures.get(width);
        // Entries are never removed, so each width keeps its texture once created.
        if (texture == null) {
            texture = new LineTexture(width);
            textures.put(width, texture);
        }
        return texture;
    }
}
