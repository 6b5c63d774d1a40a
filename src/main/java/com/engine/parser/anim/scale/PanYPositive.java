/*
 * Zooms the plane to FOCUS_SCALE in setup, then on each frame sets y to offsetY times the
 * interpolated factor, while x stays at its reset value.
 */
package com.engine.parser.anim.scale;

import com.cmcm.gl.scene.object3d.PlaneObject;
import com.cmcm.gl.engine.wallpaper.display.ScreenSize;

/**
 * Pans up.
 */
public class PanYPositive extends AbstractAnimator {

    private float offsetY;


    @Override
    public void setup(PlaneObject object) {
        object.getPosition().reset();
        object.getScale().set(FOCUS_SCALE, FOCUS_SCALE, UNIT_SCALE);

        offsetY = (object.getHeight() * FOCUS_SCALE - ScreenSize.height) / TWO;
    }

    @Override
    public void animate(PlaneObject planeObject, float factor) {
        // A linear factor of 0.5 with offsetY 340 puts y at 170.
        float currentOffset = interpolator.getInterpolation(factor) * offsetY;
        planeObject.getPosition().y = currentOffset;
    }
}
