package com.telbenex.launcher.theme;

import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.cmcm.gl.scene.object3d.Object3d;
import com.engine.parser.function.ThemeEngine;
import com.telbenex.launcher.theme.livewallpaper.LiveWallpaperScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import static com.telbenex.launcher.theme.livewallpaper.StartSupport.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the preview activity on Robolectric: plays the system (activity lifecycle, clock) and
 * the GL thread (surface callbacks, frames) while the theme loads and after it has loaded, and
 * prints what is drawn. Not a test: it asserts nothing. Run it as the README says.
 */
public class PreviewStart {

    public static void main(String[] args) {
        // Runs Run through JUnitCore and then ends the JVM with 0 on success and 1 on failure.
        start(Run.class);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void start() throws Exception {
            device();
            // The theme load waits until the placeholder has been drawn for a while.
            CountDownLatch loading = holdWorker();
            ActivityController<PreviewActivity> controller = Robolectric.buildActivity(PreviewActivity.class).setup();
            PreviewActivity activity = controller.get();
            LiveWallpaperScene scene = field(activity, "scene");
            // The renderer sits in GLSurfaceView's private mRenderer field, so it is read by
            // reflection.
            GLSurfaceView.Renderer renderer = field(field(activity, "surfaceView"), "mRenderer");
            Object3d sprite = field(scene, "sprite");
            // The surface has to be created and sized before the first frame is drawn.
            surface(renderer, 1080, 1920);
            for (int i = 1; i <= 3; i++) {
                // This moves the main looper's clock on by 250 ms and runs what has come due, so
                // three passes cover 750 ms of placeholder.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                frames(renderer, 1);
                System.out.println("loading, frame " + i + ": placeholder parts=" + scene.getChildren().size()
                        + " sprite angle=" + sprite.getRotation().z);
            }

            // Opening the latch frees the worker, and drainWorker then waits until the theme load
            // behind it has finished.
            loading.countDown();
            drainWorker();
            System.out.println("message 0 sent: " + activity.handler.hasMessages(0));
            // This runs what the load posted to the main looper, such as message 0, before the
            // loaded frames are drawn.
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 1; i <= 2; i++) {
                frames(renderer, 1);
                System.out.println("loaded, frame " + i + ": placeholder parts=" + scene.getChildren().size()
                        + " drawn: space=" + drawn("space") + " star=" + drawn("star")
                        + " planet=" + drawn("planet") + " star angle=" + get("star", "getRotationZ"));
            }
            controller.pause().stop().destroy();
            System.out.println("preview closed: theme loaded=" + ThemeEngine.getInstance().isLoaded());
        }
    }
}
