/*
 * Zooms the plane to FOCUS_SCALE in X and Y in setup, then on each frame sets x to -offsetX times
 * the interpolated factor, sliding it left.
 */
package com.engine.parser.anim.scale;

import com.cmcm.gl.scene.object3d.PlaneObject;
import com.cmcm.gl.engine.wallpaper.display.ScreenSize;

/**
 * Pans left.
 */
public class PanXNegative extends AbstractAnimator {

    private float offsetX;


    @Override
    public void setup(PlaneObject object) {
        object.getPosition().reset();
        object.getScale().set(FOCUS_SCALE, FOCUS_SCALE, UNIT_SCALE);

        // A width of 1000 on a 1080 screen gives (1300 - 1080) / 2 = 110.
        offsetX = (object.getWidth() * FOCUS_SCALE - ScreenSize.width) / TWO;
    }

    @Override
    public void animate(PlaneObject planeObject, float factor) {
        float currentOffset = interpolator.getInterpolation(factor) * -offsetX;
        planeObject.getPosition().x = currentOffset;
    }
}
