/*
 * Animator that turns a plane about z by range times the interpolated progress, and on setup puts
 * the plane back at x=0, the stored y offset and z=0 with unit scale.
 */
package com.telbenex.launcher.theme.livewallpaper;

import com.cmcm.gl.scene.object3d.PlaneObject;
import com.engine.parser.anim.scale.AbstractAnimator;

public class RotationAnimation extends AbstractAnimator {
    private float angle = 0.0f;
    private float range;
    private float offsetY;

    public RotationAnimation(float range, float offsetY) {
        this.range = range;
        this.offsetY = offsetY;
    }

    @Override
    public void animate(PlaneObject planeObject, float progress) {
        // The modulo folds a full turn back to zero: with range -360, interpolation 1.0 gives -360
        // % -360 = 0, while 0.5 gives -180.
        this.angle = (this.range * this.interpolator.getInterpolation(progress)) % this.range;
        planeObject.getRotation().z = this.angle;
    }

    @Override
    public void setup(PlaneObject planeObject) {
        planeObject.getPosition().x = 0.0f;
        planeObject.getPosition().y = this.offsetY;
        planeObject.getPosition().z = 0.0f;
        planeObject.getScale().set(1.0f, 1.0f, 1.0f);
        this.angle = 0.0f;
    }
}
