/*
 * Contract for animators: setup poses a PlaneObject once, then animate moves or scales it for each
 * progress factor.
 */
package com.engine.parser.anim.scale;

import android.view.animation.Interpolator;
import com.cmcm.gl.scene.object3d.PlaneObject;

/**
 * Simple animator.
 */
public interface Animator {

    int ZERO = 0;
    int ONE = 1;
    int TWO = 2;
    int THREE = 3;
    int FOUR = 4;

    float UNIT_SCALE = 1.0f;
    /**
     * Zoom level used by the pan and scale animators.
     */
    float FOCUS_SCALE = 1.3f;


    void setInterpolator(Interpolator interpolator);
    void setup(PlaneObject object);
    void animate(PlaneObject planeObject, float factor);
}
