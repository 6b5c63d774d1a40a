package com.telbenex.launcher.theme;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.cmcm.gl.engine.scene.controller.FrameController;
import com.cmcm.gl.wallpaper.render.BaseWallpaperService;
import com.cmcm.gl.wallpaper.render.SceneRenderer;
import com.engine.parser.function.ThemeEngine;
import com.telbenex.launcher.theme.livewallpaper.LiveWallpaperScene;

/**
 * Shows the wallpaper's scene in the app, with its placeholder until the theme has loaded.
 */
public class PreviewActivity extends Activity {
    /** Receives message 0 on the main thread once the theme has loaded. */
    public Handler handler;
    private GLSurfaceView surfaceView;
    private LiveWallpaperScene scene;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(Looper.getMainLooper());
        // The renderer comes first: the scene's textures need its setup.
        SceneRenderer renderer = new SceneRenderer(new FrameController(this));
        scene = new LiveWallpaperScene(this, true);
        renderer.setScene(scene);
        surfaceView = new GLSurfaceView(this);
        // Must be called before setRenderer; it requests an OpenGL ES 2.0 context.
        surfaceView.setEGLContextClientVersion(2);
        // Keeping the EGL context over a pause spares reloading GL resources on resume, where the
        // device allows it.
        surfaceView.setPreserveEGLContextOnPause(true);
        surfaceView.setRenderer(renderer);
        setContentView(surfaceView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // GLSurfaceView needs these calls to resume and pause its render thread.
        surfaceView.onResume();
        ThemeEngine.getInstance().setVisible(true);
    }

    @Override
    protected void onPause() {
        // The theme is hidden before rendering pauses, the reverse of the order in onResume.
        ThemeEngine.getInstance().setVisible(false);
        surfaceView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A running wallpaper keeps the shared theme.
        if (BaseWallpaperService.activeEngine == null) {
            scene.pauseEngine();
        }
        super.onDestroy();
    }
}
