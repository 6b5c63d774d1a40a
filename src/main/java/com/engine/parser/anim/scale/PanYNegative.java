/*
 * Zooms the plane to FOCUS_SCALE in setup, then on each frame sets y to -offsetY times the
 * interpolated factor, while x stays at its reset value.
 */
package com.engine.parser.anim.scale;

import com.cmcm.gl.scene.object3d.PlaneObject;
import com.cmcm.gl.engine.wallpaper.display.ScreenSize;

/**
 * Pans down.
 */
public class PanYNegative extends AbstractAnimator {

    private float offsetY;


    @Override
    public void setup(PlaneObject object) {
        object.getPosition().reset();
        object.getScale().set(FOCUS_SCALE, FOCUS_SCALE, UNIT_SCALE);

        // A height of 2000 on a 1920 screen gives (2600 - 1920) / 2 = 340.
        offsetY = (object.getHeight() * FOCUS_SCALE - ScreenSize.height) / TWO;
    }

    @Override
    public void animate(PlaneObject planeObject, float factor) {
        float currentOffset = interpolator.getInterpolation(factor) * offsetY;
        planeObject.getPosition().y = -currentOffset;
    }
}
