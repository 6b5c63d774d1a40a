/*
 * Holds display measurements. The constructor stores the density and fractions of it in static
 * fields shared by all instances, then finds the physical screen's shorter and longer sides. width
 * and height are kept separately and come from setSize, which the renderer calls with the GL
 * surface size. The sides fall back to the application area when the physical size cannot be read.
 */
package com.cmcm.gl.d.render;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class ScreenInfo {
    public static float density;
    public static float halfDensity;
    public static float thirdDensity;
    public static float twoThirdsDensity;
    /**
     * width and height stay zero until setSize is called; GLRenderer reads these protected fields
     * directly.
     */
    protected int width;
    protected int height;
    protected int halfWidth;
    protected int halfHeight;
    protected int shortSide;
    protected int longSide;

    public ScreenInfo(Context context) {
        density = context.getApplicationContext().getResources().getDisplayMetrics().density;
        halfDensity = density / 2.0f;
        thirdDensity = density / 3.0f;
        // For density 3.0 the fractions are 1.5, 1.0 and 2.0. Each new instance overwrites these
        // statics.
        twoThirdsDensity = density / 1.5f;
        updateScreenSize(context);
    }

    public float getThirdDensity() {
        return thirdDensity;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // Integer halves round down, so 1081 gives 540.
        this.halfWidth = width / 2;
        this.halfHeight = height / 2;
    }

    @SuppressLint("NewApi")
    public void updateScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService("window");
        Display display = wm.getDefaultDisplay();

        try {
            Method realHeight;
            int w;
            int h;
            if (Build.VERSION.SDK_INT >= 16) {
                // getRealMetrics reports the full display, including areas used by system
                // decorations. The sides are stored regardless of orientation, with the smaller
                // value always going into shortSide.
                display.getRealMetrics(metrics);
                if (metrics.widthPixels < metrics.heightPixels) {
                    this.shortSide = metrics.widthPixels;
                    this.longSide = metrics.heightPixels;
                } else {
                    this.shortSide = metrics.heightPixels;
                    this.longSide = metrics.widthPixels;
                }
            } else {
                // Older releases only expose the raw size through hidden getters
                realHeight = Display.class.getMethod("getRawHeight");

                // If either method is missing, getMethod throws, and the outer catch leaves the
                // sides untouched, zero on a first call, which sends control to the fallback
                // below.
                Method realWidth = Display.class.getMethod("getRawWidth");

                try {
                    w = ((Integer) realWidth.invoke(display)).intValue();
                    h = ((Integer) realHeight.invoke(display)).intValue();
                    if (w < h) {
                        this.shortSide = w;
                        this.longSide = h;
                    } else {
                        this.shortSide = h;
                        this.longSide = w;
                    }
                } catch (Exception e) {
                    // A failed invoke is printed and leaves the sides unchanged.
                    e.printStackTrace();
                }
            }
        } catch (Exception ignored) {
        }

        // Fallback uses the application area size, which may leave out system bars.
        if (this.shortSide == 0 || this.longSide == 0) {
            // Runs whenever either side is still zero, whichever path above left it so.
            metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            this.longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
            this.shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        }

    }

    public int getShortSide() {
        return this.shortSide;
    }

    public int getLongSide() {
        return this.longSide;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getHalfWidth() {
        return this.halfWidth;
    }

    public int getHalfHeight() {
        return this.halfHeight;
    }

    public float getDensity() {
        return density;
    }
}
