/*
 * Supplies the bitmap for the scene's full-screen background plane: each getBitmap call decodes
 * the background drawable through RenderUtils, and the scene wraps this provider in an
 * AsyncBitmapTexture.
 */
package com.telbenex.launcher.theme.livewallpaper;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.scene.util.RenderUtils;
import com.cmcm.gl.texture.BitmapSource;
import com.telbenex.launcher.theme.MainApplication;

import live.wallpaper.colorful.galaxy.R;

class BackgroundBitmapProvider extends BitmapSource {
    final LiveWallpaperScene owner;

    BackgroundBitmapProvider(LiveWallpaperScene liveWallpaperScene) {
        this.owner = liveWallpaperScene;
    }

    @Override
    public Bitmap getBitmap() {
        return RenderUtils.decodeBitmap(MainApplication.getInstance(), R.drawable.eng_res_background_map);
    }
}
