package com.cmcm.gl.engine.wallpaper.display;

/**
 * Size of the GL surface in pixels, written by the renderer when the surface changes, and the
 * canvas bounds it gives in scene units: the camera maps one unit to one pixel with the origin at
 * the centre, so the canvas spans -width/2..width/2 and -height/2..height/2 (y up).
 */
public class ScreenSize {
    public static int width;
    public static int height;
    public static float left;
    public static float right;
    public static float top;
    public static float bottom;

    public static void setSize(int w, int h) {
        width = w;
        height = h;
        // A width of 1080 gives left -540 and right 540. An odd size keeps the half pixel as a
        // float.
        left = -w / 2f;
        right = w / 2f;
        top = h / 2f;
        bottom = -h / 2f;
    }
}
