/*
 * Base for the animators below: holds the interpolator that each animate runs its factor through,
 * linear by default.
 */
package com.engine.parser.anim.scale;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Abstract animator.
 */
public abstract class AbstractAnimator implements Animator {

    protected Interpolator interpolator;


    public AbstractAnimator() {
        interpolator = new LinearInterpolator();
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        // A null argument is ignored, so interpolator never becomes null.
        if (interpolator != null) {
            this.interpolator = interpolator;
        }
    }
}
