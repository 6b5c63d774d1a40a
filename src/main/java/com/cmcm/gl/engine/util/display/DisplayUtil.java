package com.cmcm.gl.engine.util.display;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Display metrics: density and the display size in pixels, read once the theme manager starts, so
 * they are known before the GL surface is. Theme sizes are designed for xxhdpi (density 3), so
 * scaleFromXxhdpi maps a design pixel to a device pixel; dpToPx maps a dp value.
 */
public class DisplayUtil {
    /**
     * density stays 1 and width and height stay 0 until setBaseDpi runs.
     */
    public static float density = 1f;
    public static int width;
    public static int height;

    /** Reads the display metrics; the theme manager calls it before any element is built. */
    public static void setBaseDpi(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    public static float scaleFromXxhdpi(float value) {
        // On a density-2 device, 30 design pixels give 20.
        return value * density / 3f;
    }

    public static float dpToPx(float dp) {
        return dp * density;
    }
}
