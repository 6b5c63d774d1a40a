/*
 * Starts the plane at unit scale in setup and grows X and Y toward FOCUS_SCALE as the interpolated
 * factor rises, while Z stays at 1.
 */
package com.engine.parser.anim.scale;

import com.cmcm.gl.scene.object3d.PlaneObject;

/**
 * Scales up from unit size.
 */
public class ScaleUp extends AbstractAnimator {

    @Override
    public void setup(PlaneObject object) {
        object.getPosition().reset();
        object.getScale().set(UNIT_SCALE, UNIT_SCALE, UNIT_SCALE);
    }

    @Override
    public void animate(PlaneObject planeObject, float factor) {
        // A linear factor of 0.5 gives 1 + 0.5 * 0.3 = 1.15.
        float currentScaleFactor = UNIT_SCALE +
                interpolator.getInterpolation(factor) * (FOCUS_SCALE - UNIT_SCALE);

        // At or above 1.3 nothing is written, so the plane keeps the last scale set below 1.3.
        if (currentScaleFactor >= FOCUS_SCALE) {
            // ignore
        } else {
            planeObject.getScale().set(currentScaleFactor,
                    currentScaleFactor, UNIT_SCALE);
        }
    }
}
