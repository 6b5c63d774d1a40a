package com.cmcm.gl.wallpaper.render;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * Wallpaper engine that configures GL ES 2 and forwards touches to a listener.
 */
public class GLWallpaperEngine extends BaseWallpaperEngine {
	final GLWallpaperService service;
    private OnTouchListener touchListener;
    private GLSurfaceView.Renderer renderer;
    

    public GLWallpaperEngine(GLWallpaperService glWallpaperService) {
        super(glWallpaperService);
        this.service = glWallpaperService;
    }
    
    private void configureGl() {
    	// Check if the system supports OpenGL ES 2.0.
        final ActivityManager activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion packs the major version in the high 16 bits, so 0x20000 means ES 2.0.
        final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;
        if (supportsEs2) {
        	setGlVersion(2);
        	// setRenderer must be called before onCreate, since the renderer field is applied
        	// here.
        	applyRenderer(renderer);
            // Frames are drawn only on request, not continuously.
            setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		}
    }

    public void setTouchListener(OnTouchListener touchListener ) {
        this.touchListener = touchListener;
    }
    
    public void setRenderer(GLSurfaceView.Renderer renderer) {
    	this.renderer = renderer;
    }

    @Override
    public void onCreate(SurfaceHolder holder) {
        super.onCreate(holder);
        setTouchEventsEnabled(true);
        // GL is configured only when no engine is active yet, so a second engine created meanwhile
        // gets no renderer until it becomes visible with no engine active.
        if (BaseWallpaperService.activeEngine == null) {
        	configureGl();
		}
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // GL moves on to a visible engine once the engine that held it is destroyed.
        if (visible && BaseWallpaperService.activeEngine == null) {
            configureGl();
        }
        super.onVisibilityChanged(visible);
    }

    @Override
    public void onTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            touchListener.onTouch(ev);
        }
    }

}
