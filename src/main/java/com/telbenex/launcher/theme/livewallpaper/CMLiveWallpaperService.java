package com.telbenex.launcher.theme.livewallpaper;

import com.cmcm.gl.engine.scene.controller.FrameController;
import com.cmcm.gl.wallpaper.render.BaseWallpaperService;
import com.cmcm.gl.wallpaper.render.GLWallpaperEngine;
import com.cmcm.gl.wallpaper.render.GLWallpaperService;
import com.cmcm.gl.wallpaper.render.SceneRenderer;
import com.engine.parser.function.ThemeEngine;

/**
 * The live wallpaper: each engine draws a LiveWallpaperScene through a SceneRenderer and hands
 * touches to the theme scripts.
 */
public class CMLiveWallpaperService extends GLWallpaperService {

    @Override
    public GLWallpaperEngine createEngine() {
        // The renderer comes first: its constructor sets up the texture cache, matrices and
        // disposer that the scene's textures need.
        final SceneRenderer renderer = new SceneRenderer(new FrameController(this));
        final LiveWallpaperScene scene = new LiveWallpaperScene(this, false);
        renderer.setScene(scene);
        GLWallpaperEngine engine = new GLWallpaperEngine(this) {
            // Only the engine that holds GL drives the shared theme; one that takes GL over from a
            // destroyed engine loads the theme that engine released.
            @Override
            public void onVisibilityChanged(boolean visible) {
                super.onVisibilityChanged(visible);
                if (BaseWallpaperService.activeEngine == this) {
                    // The theme is reloaded only when the engine becomes visible and nothing is
                    // loaded.
                    if (visible && !ThemeEngine.getInstance().isLoaded()) {
                        scene.loadResources(CMLiveWallpaperService.this);
                    }
                    ThemeEngine.getInstance().setVisible(visible);
                }
            }

            @Override
            public void onDestroy() {
                // Read before super.onDestroy runs, so the check reflects the engine as it was
                // when destruction began.
                boolean active = BaseWallpaperService.activeEngine == this;
                super.onDestroy();
                if (active) {
                    renderer.stopEngine();
                    scene.pauseEngine();
                }
            }
        };
        // Both are applied in the engine's onCreate, so they are set before it.
        engine.setRenderer(renderer);
        // Each engine gets its own touch listener bound to this service.
        engine.setTouchListener(new WallpaperTouchListener(this));
        return engine;
    }
}
