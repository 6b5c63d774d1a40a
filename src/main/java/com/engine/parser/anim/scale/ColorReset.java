/*
 * Animator whose setup resets the plane's position and sets unit scale on all axes, while animate
 * leaves the plane unchanged.
 */
package com.engine.parser.anim.scale;

import com.cmcm.gl.scene.object3d.PlaneObject;

public class ColorReset extends AbstractAnimator {

    @Override
    public void setup(PlaneObject object) {
        object.getPosition().reset();
        object.getScale().x = 1;
        object.getScale().y = 1;
        object.getScale().z = 1;
    }

    @Override
    public void animate(PlaneObject planeObject, float factor) {

    }
}
