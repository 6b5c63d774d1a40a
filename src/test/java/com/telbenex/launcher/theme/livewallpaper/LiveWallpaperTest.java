/*
 * Drives the live wallpaper service on Robolectric. Before each test, the theme engine is
 * released, the device gets GL ES 2 and a gravity sensor, and an engine is created, made visible
 * and has its theme load drained. Its renderer then gets a 1080x1920 surface. Tests play frames,
 * touches, gravity events and visibility changes, then read theme elements through StartSupport's
 * script lookups. The theme engine, the matrices and the active engine are shared state. The later
 * tests therefore walk through orders of creating, showing, hiding and destroying engines and the
 * preview. They check that the running wallpaper keeps its theme, sensor listener, projection and
 * GL event queue.
 */
package com.telbenex.launcher.theme.livewallpaper;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.android.internal.view.BaseSurfaceHolder;
import com.cmcm.gl.engine.matrix.Matrices;
import com.cmcm.gl.engine.scene.controller.FrameController;
import com.cmcm.gl.wallpaper.render.BaseWallpaperService;
import com.cmcm.gl.wallpaper.render.GLWallpaperEngine;
import com.engine.parser.function.ThemeEngine;
import com.telbenex.launcher.theme.PreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;

import static com.telbenex.launcher.theme.livewallpaper.StartSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {
    private Sensor gravity;
    private CMLiveWallpaperService service;
    private GLWallpaperEngine engine;
    private GLSurfaceView.Renderer renderer;

    @Before
    public void startWallpaper() throws Exception {
        ThemeEngine.getInstance().release();
        gravity = device();
        startEngine();
    }

    /**
     * The worker is drained before the renderer is read and sized, so the theme load has finished
     * when the first frame is drawn.
     */
    private void startEngine() throws Exception {
        service = Robolectric.setupService(CMLiveWallpaperService.class);
        engine = (GLWallpaperEngine) service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        drainWorker();
        renderer = field(engine, "renderer");
        surface(renderer, 1080, 1920);
    }

    @After
    public void stopWallpaper() {
        // Tests that replace the engine reassign this field, so the engine destroyed here is the
        // one still live.
        engine.onDestroy();
    }

    @Test
    public void rendersTheShippedThemeFrameAfterFrame() throws Exception {
        frames(renderer, 1);
        float angle = get("star", "getRotationZ");
        // Drawn on request only: each frame asks the engine's surface for the next one.
        Object glThread = field(field(engine, "surfaceView"), "mGLThread");
        Field requested = glThread.getClass().getDeclaredField("mRequestRender");
        requested.setAccessible(true);
        // Clearing the GL thread's request flag first makes the later check show that the frames
        // themselves set it again.
        requested.setBoolean(glThread, false);
        frames(renderer, 2);
        assertTrue(requested.getBoolean(glThread));
        // The two frames turn the star by 4 in total, 2 per frame.
        assertEquals(angle + 4, get("star", "getRotationZ"), 0.001);
        assertTrue(drawn("space") && drawn("star") && drawn("planet"));
    }

    @Test
    public void reactsToTouchAndTilt() {
        frames(renderer, 1);
        // While the finger is down the star is drawn at 1.5 scale, and after ACTION_UP it is back
        // to 1.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 900, 0));
        frames(renderer, 1);
        assertEquals(1.5f, get("star", "getScaleX"), 0);
        engine.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 500, 900, 0));
        frames(renderer, 1);
        assertEquals(1f, get("star", "getScaleX"), 0);

        // A gravity reading of (4, 8, 2) moves the planet to x -120 and y -60 on the next frame.
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(gravity).setValues(new float[] {4f, 8f, 2f}).setTimestamp(1).build());
        frames(renderer, 1);
        assertEquals(-120f, get("planet", "getX"), 0.001);
        assertEquals(-60f, get("planet", "getY"), 0.001);
    }

    @Test
    public void pausesAndResumesWithVisibility() {
        // The gravity listener is registered only while the engine is visible.
        assertFalse(sensors().getListeners().isEmpty());
        engine.onVisibilityChanged(false);
        assertTrue(sensors().getListeners().isEmpty());
        engine.onVisibilityChanged(true);
        assertFalse(sensors().getListeners().isEmpty());
    }

    @Test
    public void aWallpaperStartedAgainLoadsTheThemeAndSetsUpItsProjection() throws Exception {
        // Destroying the engine releases the theme, as closing the preview does.
        engine.onDestroy();
        // The restarted engine must load the released theme again instead of finding it gone.
        startEngine();
        assertNotNull(ThemeEngine.getInstance().getThemeData());
        // The second renderer has the same size; one world unit at the camera distance (2000) is
        // one pixel across the 1080 px width.
        assertEquals(2 * 2000 / 1080f, Matrices.projectionMatrix[0], 1e-4);
    }

    @Test
    public void aSecondEngineOrThePreviewLeavesTheRunningWallpaperAndGlMovesOn() throws Exception {
        frames(renderer, 1);
        // This projection value is kept to prove that the picker's engine and the preview leave
        // the wallpaper's projection as it was.
        float projection = Matrices.projectionMatrix[0];
        // The picker shows a second engine over the wallpaper, which shows again before the
        // picker's engine is hidden and destroyed; then the preview activity opens and closes.
        engine.onVisibilityChanged(false);
        GLWallpaperEngine second = secondEngine();
        second.onVisibilityChanged(true);
        engine.onVisibilityChanged(true);
        second.onVisibilityChanged(false);
        second.onDestroy();
        assertTrue(ThemeEngine.getInstance().isLoaded() && !sensors().getListeners().isEmpty());
        engine.onVisibilityChanged(false);
        Robolectric.buildActivity(PreviewActivity.class).setup().pause().stop().destroy();
        engine.onVisibilityChanged(true);
        // The surface size is announced again after the wallpaper shows, as it would be after
        // another surface held GL.
        renderer.onSurfaceChanged(null, 1080, 1920);
        frames(renderer, 1);
        boolean[] ran = new boolean[1];
        // The queued event must run during the next frame, which shows the GL event queue still
        // works after the other engines have come and gone.
        FrameController.getInstance().queueEvent(() -> ran[0] = true);
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(gravity).setValues(new float[] {4f, 8f, 2f}).setTimestamp(1).build());
        frames(renderer, 1);
        assertTrue(ThemeEngine.getInstance().isLoaded() && ran[0]);
        assertEquals(-120f, get("planet", "getX"), 0.001);
        assertEquals(projection, Matrices.projectionMatrix[0], 1e-4);

        // The wallpaper that held GL is destroyed while a second engine lives: that one takes over.
        second = secondEngine();
        engine.onDestroy();
        engine = second;
        second.onVisibilityChanged(true);
        // With the old engine destroyed, the live second engine becomes the service's active
        // engine once it is shown.
        assertSame(second, BaseWallpaperService.activeEngine);
        // Its view is told of the surface that was announced before the view existed.
        assertEquals(1080, (int) field(field(field(second, "surfaceView"), "mGLThread"), "mWidth"));
        drainWorker();
        renderer = field(second, "renderer");
        surface(renderer, 1080, 1920);
        frames(renderer, 1);
        assertTrue(drawn("star"));
    }

    /** A second engine of the same service, its surface announced as the system does. */
    private GLWallpaperEngine secondEngine() {
        GLWallpaperEngine second = (GLWallpaperEngine) service.onCreateEngine();
        SurfaceHolder holder = second.getSurfaceHolder();
        second.onCreate(holder);
        // The engine's own surface methods are called first, then each callback registered on the
        // holder. The null check covers a holder that has no callbacks.
        second.onSurfaceCreated(holder);
        second.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 1080, 1920);
        SurfaceHolder.Callback[] callbacks = ((BaseSurfaceHolder) holder).getCallbacks();
        for (int i = 0; callbacks != null && i < callbacks.length; i++) {
            callbacks[i].surfaceCreated(holder);
            callbacks[i].surfaceChanged(holder, PixelFormat.RGBX_8888, 1080, 1920);
        }
        return second;
    }

    /**
     * This is the shadow of the application's sensor manager, where the engine's gravity listener
     * is registered or removed.
     */
    private ShadowSensorManager sensors() {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
    }
}
