/*
 * Abstracts how theme code loads named strings and bitmaps by category and schedules runnables.
 */
package com.engine.parser.function;

import android.graphics.Bitmap;

public interface ThemeCallback {

    // 加载string
     String loadString(String category, String name);

    // 加载bitmap
     Bitmap loadBitmap(String category, String name);

    void post(Runnable r);
}
