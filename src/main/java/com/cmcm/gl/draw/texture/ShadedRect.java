package com.cmcm.gl.draw.texture;

/**
 * A colour-shaded rect for AssistColorShape.drawShadedRect: format 16 selects the unit quad,
 * otherwise angle picks the 2x1 (multiple of 180) or the 1x2 quad; colors holds one RGBA colour
 * per quad vertex, which ShapeRenderer feeds to the vertex-colour program.
 */
public class ShadedRect {
    public int format;
    public float angle;
    /**
     * Four floats per quad vertex, in vertex order.
     */
    public float[] colors;
}
