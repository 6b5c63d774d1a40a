/*
 * Supplies the sprite plane's texture: each getBitmap call decodes the depth-map drawable, the
 * same one buildScene decodes to size the sprite, so texture and plane dimensions match.
 */
package com.telbenex.launcher.theme.livewallpaper;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.scene.util.RenderUtils;
import com.cmcm.gl.texture.BitmapSource;
import com.telbenex.launcher.theme.MainApplication;

import live.wallpaper.colorful.galaxy.R;

class SpriteBitmapProvider extends BitmapSource {
    final LiveWallpaperScene owner;

    SpriteBitmapProvider(LiveWallpaperScene liveWallpaperScene) {
        this.owner = liveWallpaperScene;
    }

    @Override
    public Bitmap getBitmap() {
        return RenderUtils.decodeBitmap(MainApplication.getInstance(), R.drawable.eng_res_depth_map);
    }
}
