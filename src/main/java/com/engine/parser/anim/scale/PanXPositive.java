/*
 * Zooms the plane to FOCUS_SCALE in setup, then on each frame sets x to offsetX times the
 * interpolated factor, sliding it right, while y stays at its reset value.
 */
package com.engine.parser.anim.scale;

import com.cmcm.gl.scene.object3d.PlaneObject;
import com.cmcm.gl.engine.wallpaper.display.ScreenSize;

/**
 * Pans right.
 */
public class PanXPositive extends AbstractAnimator {

    private float offsetX, offsetY;


    @Override
    public void setup(PlaneObject object) {
        object.getPosition().reset();
        object.getScale().set(FOCUS_SCALE, FOCUS_SCALE, UNIT_SCALE);

        offsetX = (object.getWidth() * FOCUS_SCALE - ScreenSize.width) / TWO;
        offsetY = (object.getHeight() * FOCUS_SCALE - ScreenSize.height) / TWO;
    }

    @Override
    public void animate(PlaneObject planeObject, float factor) {
        // A linear factor of 0.5 with offsetX 110 puts x at 55.
        float currentOffset = interpolator.getInterpolation(factor) * offsetX;
        planeObject.getPosition().x = currentOffset;
    }
}
