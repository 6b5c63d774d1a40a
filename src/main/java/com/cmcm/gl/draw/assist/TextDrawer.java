/*
 * Draws text through cached text textures on the recording canvas. drawText looks up a TextEntry
 * for the string and paint, moves it up if it hangs just past the canvas bottom, and passes it to
 * drawTextTexture. drawChars groups positioned characters into rows and sends each row through
 * drawText. The static row lists are cleared at the start of each drawChars call.
 */
package com.cmcm.gl.draw.assist;

import android.graphics.Paint;

import com.cmcm.gl.engine.cache.TextCache;
import com.cmcm.gl.engine.cache.TextEntry;
import com.cmcm.gl.view.GLES20RecordingCanvas;

import java.util.ArrayList;

public class TextDrawer {
    private static ArrayList<float[]> positions = new ArrayList<float[]>();

    private static ArrayList<String> strings = new ArrayList<String>();

    /**
     * Linear search for a row with exactly the same y, compared as floats; returns -1 when no row
     * matches.
     */
    private static int findRowIndex(float y, ArrayList<float[]> positions) {
        for (int i = 0; i < positions.size(); i++) {
            if (y == positions.get(i)[1]) {
                return i;
            }
        }
        return -1;
    }

    public static void drawText(GLES20RecordingCanvas canvas, String text,
            float x, float y, Paint paint) {
        if(text == null || text.length() == 0)return;
        TextEntry entry = TextCache.get(text, paint, canvas);
        /*
         * text overhanging the canvas bottom by less than 2 pixels is moved
         * back inside
         */
        float translateY = -canvas.getCanvasMatrix().values[canvas
                .getCanvasMatrix().offset + 13];
        if(entry != null){
         // With canvas height 100, y 95, offsetY 0, entry height 6 and no translation, delta is
         // -1, so offsetY becomes 1 and the text is drawn one pixel higher. The change is kept on
         // the cached entry.
         float delta = canvas.getHeight() - (y - entry.offsetY) - entry.getHeight() - translateY;
            if( delta < 0 && Math.abs(delta) < 2){
                entry.offsetY -= delta;
            }
            // Entries with baked colours are drawn without the paint.
            if (entry.baked) {
                canvas.drawTextTexture(entry, x, y - entry.offsetY, null);
            } else {
                canvas.drawTextTexture(entry, x, y - entry.offsetY - 0, paint);
            }
        }
    }

    public static void drawChars(GLES20RecordingCanvas c, char[] chars, int offset, int count, float[] pos, Paint paint) {
        // count becomes the end index. pos holds an x, y pair per character, so it must cover 2 *
        // (offset + count) floats.
        count = offset + count;
        positions.clear();
        strings.clear();
        for (int i = offset; i < count; i++) {
            float posY = pos[2 * i + 1];
            float posX = pos[2 * i];
            int rowIndex = findRowIndex(posY, positions);
            if (rowIndex == -1) {
                positions.add(new float[] {
                        posX, posY
                });
                // A row keeps the x of its first character; later characters on that row are
                // appended in input order and their own x is ignored. For example, a at (0,10), b
                // at (5,10) and c at (0,20) draw "ab" at (0,10) and "c" at (0,20).
                strings.add(String.valueOf(chars[i]));
            } else {
                String text = strings.get(rowIndex) + String.valueOf(chars[i]);
                strings.set(rowIndex, text);
            }
        }

        for (int i = 0; i < strings.size(); i++) {
            float[] location = positions.get(i);
            TextDrawer.drawText(c, strings.get(i), location[0], location[1],
                    paint);
        }
    }
}
