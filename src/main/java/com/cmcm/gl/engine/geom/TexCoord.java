/*
 * A u, v texture coordinate pair that can be duplicated.
 */
package com.cmcm.gl.engine.geom;

/**
 * A texture coordinate pair.
 */
public class TexCoord {
    public float u;
    public float v;

    /**
     * Returns an independent pair, so later edits to either one do not affect the other.
     */
    public TexCoord copy() {
        TexCoord c = new TexCoord();
        c.u = u;
        c.v = v;
        return c;
    }
}
