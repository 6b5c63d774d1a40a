/*
 * Starts the plane at FOCUS_SCALE in setup and shrinks X and Y toward unit scale as the
 * interpolated factor grows, while Z stays at 1.
 */
package com.engine.parser.anim.scale;

import com.cmcm.gl.scene.object3d.PlaneObject;

/**
 * Scales down from larger size.
 */
public class ScaleDown extends AbstractAnimator {

    @Override
    public void setup(PlaneObject object) {
        object.getPosition().reset();
        object.getScale().set(FOCUS_SCALE, FOCUS_SCALE, UNIT_SCALE);
    }

    @Override
    public void animate(PlaneObject planeObject, float factor) {
        // A linear factor of 0.5 gives 1.3 - 0.5 * 0.3 = 1.15.
        float currentScaleFactor = FOCUS_SCALE -
                interpolator.getInterpolation(factor) * (FOCUS_SCALE - UNIT_SCALE);

        // At or below 1 nothing is written, so the plane keeps the last scale set above 1.
        if (currentScaleFactor <= UNIT_SCALE) {
            // ignore
        } else {
            planeObject.getScale().set(currentScaleFactor,
                    currentScaleFactor, UNIT_SCALE);
        }
    }
}
