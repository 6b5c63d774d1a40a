package com.engine.parser.script.model.element.plane;

import android.os.SystemClock;

import com.cmcm.gl.scene.object3d.PlaneObject;
import com.engine.parser.anim.scale.Animator;

/**
 * Plane that plays an Animator: after start() each frame's update hands the animator the progress
 * 0..1 through the current cycle of duration ms. A repeat count of -1 loops forever, otherwise
 * the cycle is played 1 + repeatCount times and the last frame is held at progress 1.
 */
public class SpritePlane extends PlaneObject {
    private Animator animator;
    private int duration = 1000;
    private int repeatCount;
    private long startTime;
    private boolean running;

    public SpritePlane(int width, int height) {
        super(width, height);
    }

    public void setAnimator(Animator animator) {
        this.animator = animator;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void start() {
        if (animator != null) {
            animator.setup(this);
        }
        startTime = SystemClock.uptimeMillis();
        running = true;
        invalidate();
    }

    public void stopAnimation() {
        running = false;
    }

    @Override
    public void update() {
        super.update();
        if (!running || animator == null) {
            return;
        }
        long elapsed = SystemClock.uptimeMillis() - startTime;
        // duration must be above 0, or this division throws ArithmeticException.
        long cycle = elapsed / duration;
        // For example, a duration of 1000 with 2500 ms elapsed gives cycle 2 at progress 0.5.
        float progress = (float) (elapsed % duration) / duration;
        // Any negative count loops. With repeatCount 0 and a 1000 ms cycle, the first frame at or
        // past 1000 ms shows progress 1 and stops.
        if (repeatCount >= 0 && cycle > repeatCount) {
            progress = 1f;
            running = false;
        }
        animator.animate(this, progress);
        invalidate();
    }
}
