package com.cmcm.gl.engine.util;

/**
 * An RGBA colour. The fields hold 0-1 floats (constructors and setColor take 0-255 ints or an
 * ARGB int); rgba is the premultiplied float[4] handed to colour uniforms, with the alpha factor
 * from setAlpha applied. A colour counts as a tint once setColor has been called, until reset.
 */
public class Color {
    public float red = 1f;
    public float green = 1f;
    public float blue = 1f;
    public float alpha = 1f;
    public final float[] rgba = new float[]{1f, 1f, 1f, 1f};
    private boolean tinted;

    public Color() {
    }

    public Color(int argb) {
        setColor(argb);
    }

    public Color(int r, int g, int b, int a) {
        setColor(r, g, b, a);
    }

    public void setColor(int argb) {
        // argb >>> 24 leaves the alpha unsigned, so 0x80FF0000 gives a = 128, r = 255, g = 0, b =
        // 0.
        setColor((argb >> 16) & 0xff, (argb >> 8) & 0xff, argb & 0xff, argb >>> 24);
    }

    public void setColor(int r, int g, int b, int a) {
        red = r / 255f;
        green = g / 255f;
        blue = b / 255f;
        alpha = a / 255f;
        tinted = true;
        // Refreshes rgba, so it never keeps the previous colour.
        setAlpha(1f);
    }

    /** Writes the colour into rgba with its alpha scaled by factor, rgb premultiplied. */
    public void setAlpha(float factor) {
        // Colour (1, 0.5, 0) with alpha 0.5 and factor 0.5 gives a = 0.25 and rgba (0.25, 0.125,
        // 0, 0.25).
        float a = alpha * factor;
        rgba[0] = red * a;
        rgba[1] = green * a;
        rgba[2] = blue * a;
        rgba[3] = a;
    }

    public boolean isTinted() {
        return tinted;
    }

    public void reset() {
        // Back to opaque white, no longer counted as a tint.
        red = green = blue = alpha = 1f;
        tinted = false;
        setAlpha(1f);
    }
}
