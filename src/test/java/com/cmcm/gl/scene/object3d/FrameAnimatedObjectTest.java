/*
 * Checks the order in which FrameAnimatedObject shows its frames in each play mode. It gives the
 * object three frames that shift x by 0, 1 and 2, then reads the x translation of the last MVP
 * matrix after each draw. setUp initializes GL and Matrices before any draw.
 */
package com.cmcm.gl.scene.object3d;

import static org.junit.Assert.assertArrayEquals;

import android.opengl.Matrix;

import com.cmcm.gl.engine.matrix.Matrices;
import com.cmcm.gl.shader.GlInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FrameAnimatedObjectTest {

    @Before
    public void setUp() {
        GlInitializer.initGl();
        Matrices.init();
    }

    /** Draws the object count times and returns the x offset of each drawn frame. */
    private static float[] play(int mode, int count) {
        ArrayList frames = new ArrayList();
        for (int i = 0; i < 3; i++) {
            float[] frame = new float[16];
            Matrix.setIdentityM(frame, 0);
            // Frame i is the identity moved i along x, so element 12 of the drawn matrix tells
            // which frame was used.
            Matrix.translateM(frame, 0, i, 0, 0);
            frames.add(frame);
        }
        FrameAnimatedObject object = new FrameAnimatedObject(3, 1, frames);
        for (int i = 0; i < 3; i++) {
            object.getVertices().addVertex(i, i % 2, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1);
        }
        object.setPlayMode(mode);
        float[] shown = new float[count];
        for (int i = 0; i < count; i++) {
            object.draw();
            shown[i] = object.lastMvpMatrix[12];
        }
        return shown;
    }

    @Test
    public void playsFramesInLoopAndClampModes() {
        // Loop wraps from frame 2 back to 0, while clamp holds frame 2 once it is reached.
        assertArrayEquals(new float[]{0, 1, 2, 0, 1}, play(FrameAnimatedObject.PLAY_LOOP, 5), 0f);
        assertArrayEquals(new float[]{0, 1, 2, 2, 2}, play(FrameAnimatedObject.PLAY_CLAMP, 5), 0f);
    }

    @Test
    public void pingPongShowsTheLastFrameTwiceAndReturnsToTheFirst() {
        assertArrayEquals(new float[]{0, 1, 2, 2, 1, 0, 1, 2, 2, 1, 0}, play(FrameAnimatedObject.PLAY_PING_PONG, 11), 0f);
    }
}
