package com.telbenex.launcher.theme.livewallpaper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;

import com.cmcm.gl.engine.gles.GlTexture;
import com.engine.parser.function.ThemeEngine;
import com.engine.parser.function.ThemeHost;
import com.telbenex.launcher.cmbase.utils.ThreadManager;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import theme_engine.script.CommandParser.ScriptValue;
import theme_engine.script.ScriptEngine;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the start launchers and the shell tests share: the parts of the Android system and the GL
 * thread that Robolectric leaves out, and a look at the running theme.
 */
public class StartSupport {

    /** Runs a launcher's Robolectric class, prints its failures and ends the JVM. */
    public static void start(Class<?> run) {
        Result result = new JUnitCore().run(run);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Robolectric's main thread never ends by itself.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The device reports GL ES 2 and has a gravity sensor, which it returns. */
    public static Sensor device() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigurationInfo info = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means GL ES 2.0.
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        // Registered so that the engines find a gravity sensor to listen to.
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(gravity);
        return gravity;
    }

    /** Holds the background worker (and so the theme load queued behind it) until the latch opens. */
    public static CountDownLatch holdWorker() {
        CountDownLatch gate = new CountDownLatch(1);
        // This task blocks queue 6 until the latch opens, so anything posted to that queue
        // afterwards waits behind it.
        ThreadManager.post(6, () -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                // The interrupt flag is set again so that the worker can still see it.
                Thread.currentThread().interrupt();
            }
        });
        return gate;
    }

    /** Waits until the background worker has run all it was given so far (the theme load). */
    public static void drainWorker() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        ThreadManager.post(6, done::countDown);
        // The result of await is ignored, so after 60 s this returns even if the worker is still
        // busy.
        done.await(60, TimeUnit.SECONDS);
    }

    /** Plays the GL thread: surface created and sized, then frames. */
    public static void surface(GLSurfaceView.Renderer renderer, int width, int height) {
        // Renderers driven this way get null for the GL and config arguments.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
    }

    public static void frames(GLSurfaceView.Renderer renderer, int count) {
        for (int i = 0; i < count; i++) {
            renderer.onDrawFrame(null);
        }
    }

    static ScriptEngine scripts() {
        // The script engine is reached through ThemeEngine's private "manager" field.
        ThemeHost host = field(ThemeEngine.getInstance(), "manager");
        return host.getScriptEngine();
    }

    /** A value a theme element answers, e.g. get("star", "getX"). */
    public static float get(String element, String key) {
        return scripts().getRegistry().execute(element, key, new ScriptValue[0]).floatValue;
    }

    /** A global variable of the theme's scripts. */
    public static float global(String name) {
        Map values = field(scripts(), "values");
        // A name that is not defined gives null here, and so a NullPointerException.
        return ((ScriptValue) values.get(name)).floatValue;
    }

    /** Whether the element has been drawn: its texture is uploaded to GL. */
    public static boolean drawn(String element) {
        Map commands = field(scripts().getRegistry(), "commands");
        GlTexture texture = field(commands.get(element), "texture");
        // GL never hands out texture name 0, so 0 means nothing has been uploaded yet.
        return texture.getTextureId() != 0;
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        // getDeclaredField sees only one class, so the search walks up the superclasses, and the
        // lowest class declaring the name wins.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // No class in the chain declares the name.
        throw new IllegalArgumentException(name);
    }
}
