/*
 * Draws rounded rectangles as nine-patches over a corner mask that RectCache holds for the given
 * radii. drawRoundRect stretches the mask itself; drawRoundRectTextured draws another texture and
 * passes the mask as the masking texture. Both convert x, y, width and height into the edge form
 * that drawNinePatchMesh expects.
 */
package com.cmcm.gl.draw.assist;

import android.graphics.Paint;

import com.cmcm.gl.engine.cache.RectCache;
import com.cmcm.gl.engine.cache.RectTexture;
import com.cmcm.gl.texture.Texture;
import com.cmcm.gl.view.GLES20RecordingCanvas;

public class RoundRectDrawer {
    public static String roundRectTag="AssistRoundRect";

    /**
     * Both methods share these division arrays and overwrite them on each call; drawNinePatchMesh
     * only reads them during the call and keeps no reference.
     */
    private static int[] stepsX = new int[2];
    private static int[] stepsY = new int[2];

    public static void drawRoundRect(GLES20RecordingCanvas canvas, float x,
            float y, float width, float height, float rx, float ry,
            Paint paint) {
        RectTexture tex = RectCache.get(rx, ry);
        // Both divisions equal the corner radius, half the cached mask's size, so each corner takes
        // a quarter of the mask and the middle stretches.
        stepsX[0] = stepsX[1] = tex.width;
        stepsY[0] = stepsY[1] = tex.height;
        NinePatchDrawer.drawNinePatchMesh(canvas, tex, stepsX, stepsY, x,
                y, x + width, y + height, paint);
    }

    public static void drawRoundRectTextured(GLES20RecordingCanvas canvas, Texture texture, float x, float y, float width, float height,
            float rx, float ry, Paint paint) {
        RectTexture tex = RectCache.get(rx, ry);
        stepsX[0] = stepsX[1] = tex.width;
        stepsY[0] = stepsY[1] = tex.height;

        // Divisions come from the mask, but the texture coordinates are scaled by the drawn
        // texture's own size.
        NinePatchDrawer.drawNinePatchMesh(canvas, texture, tex, stepsX, stepsY, x,
                y, x + width, y + height, paint);
    }
}
