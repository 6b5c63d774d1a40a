/*
 * Builds a two-level scene, a plane plus a group holding a sphere, runs one frame through the
 * renderer's surface callbacks, and checks the matrix each object drew with. The anonymous
 * subclasses copy Matrices.mvpMatrix right after super.render, capturing the value used for that
 * object. The test also expects a queued event to have run by the end of the frame and the plane
 * to report ready.
 */
package com.cmcm.gl.wallpaper.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.opengl.Matrix;

import com.cmcm.gl.engine.matrix.Matrices;
import com.cmcm.gl.engine.scene.controller.FrameController;
import com.cmcm.gl.engine.scene.object3d.ObjectGroup;
import com.cmcm.gl.scene.object3d.PlaneObject;
import com.cmcm.gl.scene.object3d.SphereObject;
import com.cmcm.gl.texture.AsyncBitmapTexture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SceneRendererTest {

    @Test
    public void drawsTreeOfPlanesSpheresAndContainers() {
        FrameController frames = new FrameController(RuntimeEnvironment.getApplication());
        SceneRenderer renderer = new SceneRenderer(frames);
        final float[] planeMvp = new float[16];
        final float[] sphereMvp = new float[16];
        PlaneObject plane = new PlaneObject(100, 50) {
            @Override
            public void render() {
                super.render();
                System.arraycopy(Matrices.mvpMatrix, 0, planeMvp, 0, 16);
            }
        };
        plane.setTexture(new AsyncBitmapTexture(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        SphereObject sphere = new SphereObject(20, 8, 6) {
            @Override
            public void render() {
                super.render();
                System.arraycopy(Matrices.mvpMatrix, 0, sphereMvp, 0, 16);
            }
        };
        // Sphere x 10 inside a group at x 100 gives world x 110, the translation the expected
        // matrix uses below.
        sphere.getPosition().x = 10;
        ObjectGroup container = new ObjectGroup();
        container.getPosition().x = 100;
        container.addChild(sphere);
        ObjectGroup scene = new ObjectGroup();
        scene.addChild(plane);
        scene.addChild(container);
        renderer.setScene(scene);
        final boolean[] eventRan = {false};
        // Queued before the surface exists; the assertion after the frame shows it ran by the end
        // of the first onDrawFrame.
        frames.queueEvent(new Runnable() {
            @Override
            public void run() {
                eventRan[0] = true;
            }
        });

        // The callbacks run in GL order: surface created, surface changed to 1080 by 1920, then
        // one frame.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);
        renderer.onDrawFrame(null);

        assertTrue(eventRan[0]);
        // One world unit at the camera distance is one pixel: x = 540 lands on the right edge.
        float[] edge = new float[4];
        Matrix.multiplyMV(edge, 0, Matrices.viewProjectionMatrix, 0, new float[]{540, 0, 0, 1}, 0);
        // Clip x over w of 1 is the right edge of normalized device coordinates, and 540 is half
        // of the 1080 width.
        assertEquals(1f, edge[0] / edge[3], 1e-4f);
        // The plane has no translation, so its MVP equals the view-projection matrix.
        assertArrayEquals(Matrices.viewProjectionMatrix, planeMvp, 1e-4f);
        float[] model = new float[16];
        Matrix.setIdentityM(model, 0);
        Matrix.translateM(model, 0, 110, 0, 0);
        float[] expected = new float[16];
        Matrix.multiplyMM(expected, 0, Matrices.viewProjectionMatrix, 0, model, 0);
        assertArrayEquals(expected, sphereMvp, 1e-3f);
        assertTrue(plane.isReady());
    }
}
