/*
 * Hands the wallpaper system a GLWallpaperEngine through createEngine, which subclasses may
 * override to supply another engine.
 */
package com.cmcm.gl.wallpaper.render;

import android.service.wallpaper.WallpaperService;

public abstract class GLWallpaperService extends BaseWallpaperService {

	public GLWallpaperService() {
		super();
	}

	public GLWallpaperEngine createEngine() {
		return new GLWallpaperEngine(this);
	}

	@Override
	public WallpaperService.Engine onCreateEngine() {
		return createEngine();
	}
}
