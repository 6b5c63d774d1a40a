package com.cmcm.gl.wallpaper.render;

import android.content.Context;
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

    public BaseWallpaperEngine(BaseWallpaperService service) {
        service.super();
        this.service = service;
    }

    @Override
    public void onCreate(SurfaceHolder holder) {
        super.onCreate(holder);
        surfaceView = new EngineSurfaceView(service);
    }

    protected void setGlVersion(int version) {
        surfaceView.setEGLContextClientVersion(version);
    }

    /** Starts the GL thread with the renderer; this engine becomes the active one. */
    protected void applyRenderer(GLSurfaceView.Renderer renderer) {
        surfaceView.setRenderer(renderer);
        rendererSet = true;
        BaseWallpaperService.activeEngine = this;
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
        if (rendererSet) {
            if (visible) {
                surfaceView.onResume();
            } else {
                surfaceView.onPause();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rendererSet) {
            surfaceView.onDestroy();
        }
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
            return getSurfaceHolder();
        }

        /** Stops the GL thread, as detaching a view from its window does. */
        void onDestroy() {
            super.onDetachedFromWindow();
        }
    }
}
