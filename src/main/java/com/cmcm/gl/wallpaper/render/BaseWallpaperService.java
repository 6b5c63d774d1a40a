package com.cmcm.gl.wallpaper.render;

import android.service.wallpaper.WallpaperService;

/**
 * Wallpaper service base that remembers the engine whose GL surface is running.
 */
public abstract class BaseWallpaperService extends WallpaperService {

    /**
     * The engine that drives the GL surface; set once its renderer is applied, cleared when that
     * engine is destroyed.
     */
    public static BaseWallpaperEngine activeEngine;
}
