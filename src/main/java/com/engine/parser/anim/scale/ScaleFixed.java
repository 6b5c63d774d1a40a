/*
 * Animator that resets the plane's position and fixes unit scale on all axes in setup, while
 * animate changes nothing.
 */
package com.engine.parser.anim.scale;

import com.cmcm.gl.scene.object3d.PlaneObject;

/**
 * Fixes scale.
 */
public class ScaleFixed extends AbstractAnimator {

    @Override
    public void setup(PlaneObject object) {
        object.getPosition().reset();
        object.getScale().set(UNIT_SCALE, UNIT_SCALE, UNIT_SCALE);
    }

    @Override
    public void animate(PlaneObject planeObject, float factor) {

    }
}
