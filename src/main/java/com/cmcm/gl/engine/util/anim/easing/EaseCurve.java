package com.cmcm.gl.engine.util.anim.easing;

/**
 * Decelerating ease: fast at the start and settling at 1, e.g. 0.5 gives 0.75.
 */
public class EaseCurve {
    public static float getInterpolation(float input) {
        // Input 0 gives 0 and input 1 gives 1. Input is not clamped, so above 1 the curve falls
        // again.
        return 1.0f - (1.0f - input) * (1.0f - input);
    }
}
