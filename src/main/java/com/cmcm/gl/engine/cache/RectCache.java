/*
 * Shares one RectTexture between all radius pairs that round up to the same whole-pixel size,
 * under a lock.
 */
package com.cmcm.gl.engine.cache;

import java.util.HashMap;

/**
 * Rounded-corner masks by corner radii, rounded up to whole pixels (at least 1).
 */
public class RectCache {
    private static final HashMap<Long, RectTexture> masks = new HashMap<Long, RectTexture>();

    public static synchronized RectTexture get(float rx, float ry) {
        int w = Math.max(1, (int) Math.ceil(rx));
        int h = Math.max(1, (int) Math.ceil(ry));
        // Packs w into the high 32 bits and h into the low. h is at least 1, so there is no sign
        // spill. For rx=2.3 and ry=0: w=3, h=1, key=(3<<32)|1.
        Long key = ((long) w << 32) | h;
        RectTexture texture = masks.get(key);
        if (texture == null) {
            texture = new RectTexture(w, h);
            masks.put(key, texture);
        }
        return texture;
    }
}
