package com.cmcm.gl.engine.util.display;

import android.content.Context;

/**
 * Display density and the conversions built on it. Theme sizes are designed for xxhdpi (density
 * 3), so scaleFromXxhdpi maps a design pixel to a device pixel; dpToPx maps a dp value.
 */
public class DisplayUtil {
    public static float density = 1f;

    /** Reads the device density; the theme manager calls it before any element is built. */
    public static void setBaseDpi(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static float scaleFromXxhdpi(float value) {
        return value * density / 3f;
    }

    public static float dpToPx(float dp) {
        return dp * density;
    }
}
