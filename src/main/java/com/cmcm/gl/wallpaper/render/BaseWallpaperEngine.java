package com.cmcm.gl.wallpaper.render;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Wallpaper engine that draws through a GLSurfaceView living on the engine's own surface.
 */
public class BaseWallpaperEngine extends WallpaperService.Engine {
    final BaseWallpaperService service;
    private EngineSurfaceView surfaceView;
    private boolean rendererSet;
    /** The engine's surface size while it exists, 0 before it is announced and after it is gone. */
    private int surfaceWidth, surfaceHeight;

    public BaseWallpaperEngine(BaseWallpaperService service) {
        // Engine is an inner class of WallpaperService, so it has to be built on the service
        // instance.
        service.super();
        this.service = service;
    }

    /**
     * Builds the GL view, which registers on the engine's surface holder; only an engine that
     * configures GL does, so an engine without a renderer leaves the holder's callbacks alone.
     */
    protected void setGlVersion(int version) {
        surfaceView = new EngineSurfaceView(service);
        surfaceView.setEGLContextClientVersion(version);
        // Textures and programs are built once per context, so the context outlives a pause.
        surfaceView.setPreserveEGLContextOnPause(true);
    }

    /**
     * Starts the GL thread with the renderer; this engine becomes the active one. A surface that
     * was announced before the view existed is handed on to it, as the holder would have.
     */
    protected void applyRenderer(GLSurfaceView.Renderer renderer) {
        surfaceView.setRenderer(renderer);
        rendererSet = true;
        BaseWallpaperService.activeEngine = this;
        // A non-zero width means the surface was announced before the renderer existed.
        if (surfaceWidth != 0) {
            surfaceView.surfaceCreated(getSurfaceHolder());
            surfaceView.surfaceChanged(getSurfaceHolder(), PixelFormat.RGBX_8888, surfaceWidth, surfaceHeight);
        }
    }

    protected void setRenderMode(int renderMode) {
        surfaceView.setRenderMode(renderMode);
    }

    /** Asks the GL thread for one more frame. */
    public void requestRender() {
        surfaceView.requestRender();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // GLSurfaceView has no GL thread before setRenderer, so pause and resume are only passed
        // on after it.
        if (rendererSet) {
            if (visible) {
                surfaceView.onResume();
            } else {
                surfaceView.onPause();
            }
        }
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.onSurfaceChanged(holder, format, width, height);
        // Kept so applyRenderer can replay a surface that arrives before the renderer.
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        super.onSurfaceDestroyed(holder);
        surfaceWidth = 0;
        surfaceHeight = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only an engine that started a GL thread has one to stop.
        if (rendererSet) {
            surfaceView.onDestroy();
        }
        // Another engine may have become active since, and it keeps its place.
        if (BaseWallpaperService.activeEngine == this) {
            BaseWallpaperService.activeEngine = null;
        }
    }

    /** A GLSurfaceView whose holder is the wallpaper engine's surface holder. */
    class EngineSurfaceView extends GLSurfaceView {
        EngineSurfaceView(Context context) {
            super(context);
        }

        @Override
        public SurfaceHolder getHolder() {
            // GLSurfaceView draws into whatever holder this returns, here the wallpaper engine's
            // surface.
            return getSurfaceHolder();
        }

        /** Stops the GL thread, as detaching a view from its window does. */
        void onDestroy() {
            // The view is never attached to a window, so the detach is called directly.
            super.onDetachedFromWindow();
        }
    }
}
