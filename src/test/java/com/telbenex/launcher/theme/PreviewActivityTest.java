/*
 * Tests how the preview activity shows a placeholder while the theme load is held on the
 * background worker, then switches to the theme. The switch happens once the worker is drained and
 * the activity's message 0 is handled on the main looper. setUp releases the theme engine
 * singleton and fakes the device. openPreview builds the activity, takes its scene and its
 * renderer by reflection, and plays the surface callbacks. The activity is destroyed after each
 * test. The second test starts a wallpaper engine while the load is held, so both of them wait on
 * the same theme load.
 */
package com.telbenex.launcher.theme;

import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.cmcm.gl.scene.object3d.Object3d;
import com.cmcm.gl.wallpaper.render.GLWallpaperEngine;
import com.engine.parser.function.ThemeEngine;
import com.telbenex.launcher.theme.livewallpaper.CMLiveWallpaperService;
import com.telbenex.launcher.theme.livewallpaper.LiveWallpaperScene;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import static com.telbenex.launcher.theme.livewallpaper.StartSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
    private ActivityController<PreviewActivity> controller;
    private LiveWallpaperScene scene;
    private GLSurfaceView.Renderer renderer;

    @Before
    public void setUp() {
        // The theme engine is a singleton, so a theme left loaded by an earlier test would skip
        // the placeholder phase.
        ThemeEngine.getInstance().release();
        device();
    }

    private void openPreview() {
        controller = Robolectric.buildActivity(PreviewActivity.class).setup();
        scene = field(controller.get(), "scene");
        renderer = field(field(controller.get(), "surfaceView"), "mRenderer");
        surface(renderer, 1080, 1920);
    }

    /** Waits for message 0, delivers it and draws a frame. */
    private void loaded() throws InterruptedException {
        // Once the worker has run the load, message 0 must already be queued on the handler,
        // before the main looper delivers it.
        drainWorker();
        assertTrue(controller.get().handler.hasMessages(0));
        shadowOf(Looper.getMainLooper()).idle();
        frames(renderer, 1);
    }

    @After
    public void closePreview() {
        controller.pause().stop().destroy();
    }

    @Test
    public void showsThePlaceholderUntilTheThemeLoadsThenTheTheme() throws Exception {
        // The latch is taken before the activity opens, so the load the activity queues waits
        // behind it and the placeholder stays on screen.
        CountDownLatch loading = holdWorker();
        openPreview();
        Object3d sprite = field(scene, "sprite");
        frames(renderer, 1);
        float angle = sprite.getRotation().z;
        // Letting 250 ms pass on the main looper must turn the placeholder sprite by more than 1
        // degree, while the scene still holds its two placeholder children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        frames(renderer, 1);
        assertEquals(2, scene.getChildren().size());
        assertNotEquals(angle, sprite.getRotation().z, 1);

        loading.countDown();
        loaded();
        // After loading, the scene has no placeholder children left and the star's texture has
        // been uploaded.
        assertEquals(0, scene.getChildren().size());
        assertTrue(drawn("star"));
    }

    @Test
    public void aPreviewOpenedWhileTheWallpaperLoadsTheThemeDropsItsPlaceholder() throws Exception {
        CountDownLatch loading = holdWorker();
        // The engine is created while the worker is still held, so its load and the preview's load
        // both wait on the same latch.
        GLWallpaperEngine engine = (GLWallpaperEngine) Robolectric.setupService(CMLiveWallpaperService.class).onCreateEngine();
        openPreview();
        // The wallpaper's load runs first; the preview's task finds the theme loaded.
        loading.countDown();
        loaded();
        assertEquals(0, scene.getChildren().size());
        // Only the engine is destroyed here; closePreview destroys the activity.
        engine.onDestroy();
    }
}
