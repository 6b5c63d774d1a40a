/*
 * Checks that a sprite plane's looping rotation follows Robolectric's shadow clock and that
 * stopping the animation freezes the angle. GL and the matrices are set up before the sprite is
 * built. Each clock advance is followed by draw() before the rotation is read, so every check sees
 * the state after a frame.
 */
package com.engine.parser.script.model.element.plane;

import static org.junit.Assert.assertEquals;

import com.cmcm.gl.engine.matrix.Matrices;
import com.cmcm.gl.shader.GlInitializer;
import com.telbenex.launcher.theme.livewallpaper.RotationAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SpritePlaneTest {

    @Test
    public void rotationLoopsAndHoldsItsAngleWhenStopped() {
        GlInitializer.initGl();
        Matrices.init();
        SpritePlane sprite = new SpritePlane(64, 64);
        sprite.setAnimator(new RotationAnimation(-360f, 30f));
        // The test relies on -1 repeating the 1000 ms run without end, since 2750 ms lies past a
        // single run.
        sprite.setRepeatCount(-1);
        sprite.setDuration(1000);
        sprite.start();

        // 2750 ms is two whole 1000 ms loops plus 750 ms, so the expected angle is 750/1000 of the
        // -360 sweep, which is -270.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2750));
        sprite.draw();
        assertEquals(-270f, sprite.getRotation().z, 1e-3f);

        // After the stop, 250 ms more and another frame must leave the angle at -270.
        sprite.stopAnimation();
        ShadowSystemClock.advanceBy(Duration.ofMillis(250));
        sprite.draw();
        assertEquals(-270f, sprite.getRotation().z, 1e-3f);
    }
}
