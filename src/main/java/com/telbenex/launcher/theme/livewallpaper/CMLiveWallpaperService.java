package com.telbenex.launcher.theme.livewallpaper;

import com.cmcm.gl.engine.scene.controller.FrameController;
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
            @Override
            public void onVisibilityChanged(boolean visible) {
                super.onVisibilityChanged(visible);
                ThemeEngine.getInstance().setVisible(visible);
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                renderer.stopEngine();
                scene.pauseEngine();
            }
        };
        // Both are applied in the engine's onCreate, so they are set before it.
        engine.setRenderer(renderer);
        engine.setTouchListener(new WallpaperTouchListener(this));
        return engine;
    }
}
