package com.cmcm.gl.util;

/**
 * Angle and length of a line segment.
 */
public class MathUtils {
    /** Direction from (x1, y1) to (x2, y2) in degrees, 0 along +x, 90 along +y. */
    public static float angle(float x1, float y1, float x2, float y2) {
        // angle(0, 0, 0, 1) is 90 and angle(0, 0, -1, 0) is 180; the result lies in -180..180.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        // distance(0, 0, 3, 4) is 5.
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }
}
