package com.telbenex.launcher.theme.livewallpaper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.cmcm.gl.engine.matrix.Matrices;
import com.cmcm.gl.wallpaper.render.GLWallpaperEngine;
import com.engine.parser.function.ThemeEngine;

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
    private GLWallpaperEngine engine;
    private GLSurfaceView.Renderer renderer;

    @Before
    public void startWallpaper() throws Exception {
        ThemeEngine.getInstance().release();
        gravity = device();
        startEngine();
    }

    private void startEngine() throws Exception {
        engine = (GLWallpaperEngine) Robolectric.setupService(CMLiveWallpaperService.class).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        drainWorker();
        renderer = field(engine, "renderer");
        surface(renderer, 1080, 1920);
    }

    @After
    public void stopWallpaper() {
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
        requested.setBoolean(glThread, false);
        frames(renderer, 2);
        assertTrue(requested.getBoolean(glThread));
        assertEquals(angle + 4, get("star", "getRotationZ"), 0.001);
        assertTrue(drawn("space") && drawn("star") && drawn("planet"));
    }

    @Test
    public void reactsToTouchAndTilt() {
        frames(renderer, 1);
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 900, 0));
        frames(renderer, 1);
        assertEquals(1.5f, get("star", "getScaleX"), 0);
        engine.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 500, 900, 0));
        frames(renderer, 1);
        assertEquals(1f, get("star", "getScaleX"), 0);

        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(gravity).setValues(new float[] {4f, 8f, 2f}).setTimestamp(1).build());
        frames(renderer, 1);
        assertEquals(-120f, get("planet", "getX"), 0.001);
        assertEquals(-60f, get("planet", "getY"), 0.001);
    }

    @Test
    public void pausesAndResumesWithVisibility() {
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
        startEngine();
        assertNotNull(ThemeEngine.getInstance().getThemeData());
        // The second renderer has the same size; one world unit at the camera distance (2000) is
        // one pixel across the 1080 px width.
        assertEquals(2 * 2000 / 1080f, Matrices.projectionMatrix[0], 1e-4);
    }

    private ShadowSensorManager sensors() {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
    }
}
