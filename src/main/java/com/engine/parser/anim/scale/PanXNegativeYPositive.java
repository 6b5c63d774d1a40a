/*
 * Zooms the plane to FOCUS_SCALE in setup, then on each frame moves it left by offsetX and up by
 * offsetY, both scaled by the interpolated factor.
 */
package com.engine.parser.anim.scale;

import com.cmcm.gl.scene.object3d.PlaneObject;
import com.cmcm.gl.engine.wallpaper.display.ScreenSize;

/**
 * Pans left and up.
 */
public class PanXNegativeYPositive extends AbstractAnimator {

    private float offsetX, offsetY;


    @Override
    public void setup(PlaneObject object) {
        object.getPosition().reset();
        object.getScale().set(FOCUS_SCALE, FOCUS_SCALE, UNIT_SCALE);

        offsetX = (object.getWidth() * FOCUS_SCALE - ScreenSize.width) / TWO;
        // Half of the zoomed height's excess over the screen: a height of 2000 on a 1920 screen
        // gives (2600 - 1920) / 2 = 340.
        offsetY = (object.getHeight() * FOCUS_SCALE - ScreenSize.height) / TWO;
    }

    @Override
    public void animate(PlaneObject planeObject, float factor) {
        float interpolation = interpolator.getInterpolation(factor);
        float currentOffsetY = offsetY * interpolation;
        float currentOffsetX = interpolation * offsetX;
        // Only x is negated, so factor 1 with offsets 110 and 340 ends at (-110, 340).
        planeObject.getPosition().x = -currentOffsetX;
        planeObject.getPosition().y = currentOffsetY;
    }
}
