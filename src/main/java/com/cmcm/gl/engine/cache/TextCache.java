package com.cmcm.gl.engine.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.cmcm.gl.view.GLES20RecordingCanvas;

import java.util.HashMap;

/**
 * Text and Paint rasterised into textures, keyed by the text and the paint's font settings. Plain
 * text is drawn white so the canvas can tint it with the paint colour.
 */
public class TextCache {
    private static final HashMap<String, TextEntry> entries = new HashMap<String, TextEntry>();

    /**
     * Returns null for text that measures empty.
     */
    public static synchronized TextEntry get(String text, Paint paint, GLES20RecordingCanvas canvas) {
        // With a shader or colour filter the colour cannot be applied as a tint, so it is drawn
        // into the bitmap and becomes part of the key.
        boolean baked = paint.getShader() != null || paint.getColorFilter() != null;
        // Null separators keep adjacent fields from running together into the same key.
        String key = text + '\0' + paint.getTextSize() + '\0' + paint.getTypeface() + '\0' + paint.getStyle() + '\0'
                + paint.getStrokeWidth() + '\0' + paint.getFlags() + '\0' + paint.getTextScaleX() + '\0' + paint.getTextSkewX()
                + (baked ? "\0" + paint.getColor() + paint.getShader() + paint.getColorFilter() : "");
        TextEntry entry = entries.get(key);
        if (entry == null) {
            Paint.FontMetrics metrics = paint.getFontMetrics();
            int width = (int) Math.ceil(paint.measureText(text));
            // top is negative and bottom positive: top -20 and bottom 5 give height 25 with the
            // baseline at y 20.
            int height = (int) Math.ceil(metrics.bottom - metrics.top);
            if (width <= 0 || height <= 0) {
                // Empty results are not cached, so they are measured again on every call.
                return null;
            }
            // A copy, so the caller's paint keeps its alignment and colour.
            Paint textPaint = new Paint(paint);
            // Left alignment makes x 0 the left edge of the text, matching the measured width.
            textPaint.setTextAlign(Paint.Align.LEFT);
            if (!baked) {
                textPaint.setColor(0xFFFFFFFF);
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawText(text, 0, -metrics.top, textPaint);
            entry = new TextEntry(bitmap, -metrics.top, baked);
            entries.put(key, entry);
        }
        return entry;
    }
}
