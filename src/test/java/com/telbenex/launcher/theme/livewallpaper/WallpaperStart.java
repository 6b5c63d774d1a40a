/*
 * Runs one fixed session through the live wallpaper and prints what each step changed. The theme
 * load is drained before the renderer is taken by reflection. A frame follows every touch, tilt
 * and visibility change so that the scripts' reactions show in the printed values. The second
 * engines come last, because the final one outlives the first engine and takes GL over. main hands
 * the nested Robolectric class to StartSupport.start, which runs it through JUnit and exits with
 * the result.
 */
package com.telbenex.launcher.theme.livewallpaper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.cmcm.gl.wallpaper.render.GLWallpaperEngine;
import com.engine.parser.function.ThemeEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;

import static com.telbenex.launcher.theme.livewallpaper.StartSupport.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the live wallpaper on Robolectric: plays the system (service, engine, surface, touches,
 * gravity, visibility) and the GL thread (surface callbacks, frames), and prints what the theme
 * did. Not a test: it asserts nothing. Run it as the README says.
 */
public class WallpaperStart {

    public static void main(String[] args) {
        start(Run.class);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void start() throws Exception {
            // The device is faked before the service starts, so GL ES 2 and the gravity sensor are
            // in place when the engine is created.
            Sensor gravity = device();
            CMLiveWallpaperService service = Robolectric.setupService(CMLiveWallpaperService.class);
            GLWallpaperEngine engine = (GLWallpaperEngine) service.onCreateEngine();
            engine.onCreate(engine.getSurfaceHolder());
            engine.onVisibilityChanged(true);
            // Draining the worker waits for the theme load queued by creating and showing the
            // engine, so the first print reports the loaded state.
            drainWorker();
            System.out.println("theme loaded: " + ThemeEngine.getInstance().isLoaded());

            GLSurfaceView.Renderer renderer = field(engine, "renderer");
            surface(renderer, 1080, 1920);
            // Three frames print the star angle, so its change from frame to frame is visible.
            for (int i = 1; i <= 3; i++) {
                frames(renderer, 1);
                System.out.println("frame " + i + ": star angle=" + get("star", "getRotationZ")
                        + " drawn: space=" + drawn("space")
                        + " star=" + drawn("star") + " planet=" + drawn("planet"));
            }

            // All three touch events share this down time, and their event times are 0, 50 and 100
            // ms after it, as one gesture.
            long t = SystemClock.uptimeMillis();
            engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 900, 0));
            frames(renderer, 1);
            System.out.println("touch down: spin=" + global("spin")
                    + " star scale=" + get("star", "getScaleX"));
            engine.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 520, 950, 0));
            frames(renderer, 1);
            engine.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 520, 950, 0));
            frames(renderer, 1);
            System.out.println("touch up: spin=" + global("spin") + " star scale=" + get("star", "getScaleX"));

            // This is the same system sensor manager the engine registers with, so sending to its
            // shadow's listeners reaches the theme.
            SensorManager sensors = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(gravity).setValues(new float[] {4f, 8f, 2f}).setTimestamp(1).build());
            frames(renderer, 1);
            System.out.println("tilt (gravity 4, 8, 2): planet x=" + get("planet", "getX")
                    + " y=" + get("planet", "getY"));

            // The listener state is printed after hiding and after showing, to show the gravity
            // listener removed and then added back.
            engine.onVisibilityChanged(false);
            System.out.println("hidden: gravity listened to=" + !shadowOf(sensors).getListeners().isEmpty());
            engine.onVisibilityChanged(true);
            System.out.println("visible: gravity listened to=" + !shadowOf(sensors).getListeners().isEmpty());
            frames(renderer, 1);
            System.out.println("frame after resume: star angle=" + get("star", "getRotationZ"));

            // The picker's preview of the wallpaper that is set: a second engine, shown and gone.
            GLWallpaperEngine second = (GLWallpaperEngine) service.onCreateEngine();
            second.onCreate(second.getSurfaceHolder());
            second.onVisibilityChanged(true);
            second.onVisibilityChanged(false);
            second.onDestroy();
            System.out.println("second engine gone: theme loaded=" + ThemeEngine.getInstance().isLoaded()
                    + " gravity listened to=" + !shadowOf(sensors).getListeners().isEmpty());

            // Set from the picker: this engine is destroyed while a second lives, which takes GL over.
            second = (GLWallpaperEngine) service.onCreateEngine();
            second.onCreate(second.getSurfaceHolder());
            // The first engine is destroyed while the second one lives, so the printed load state
            // shows what destroying did to the theme.
            engine.onDestroy();
            System.out.println("engine destroyed: theme loaded=" + ThemeEngine.getInstance().isLoaded());
            second.onVisibilityChanged(true);
            // The second engine's load is drained before its renderer is taken and sized, so that
            // the star can be drawn on the next frame.
            drainWorker();
            renderer = field(second, "renderer");
            surface(renderer, 1080, 1920);
            frames(renderer, 1);
            System.out.println("second engine shown: theme loaded=" + ThemeEngine.getInstance().isLoaded()
                    + " drawn: star=" + drawn("star"));
            // Destroying the last engine ends the session; StartSupport.start then exits the JVM.
            second.onDestroy();
        }
    }
}
