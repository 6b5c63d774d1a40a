/*
 * Loads the theme engine for LiveWallpaperScene, which posts this task through ThreadManager from
 * loadResources. If the engine is not loaded yet, it sets the product id, makes sure a
 * livewallpaper directory exists under the app's files dir, and loads the theme from assets into
 * it.
 */
package com.telbenex.launcher.theme.livewallpaper;

import android.content.Context;

import com.engine.parser.function.ThemeEngine;
import com.engine.parser.script.functions.ProductIdFunction;
import com.telbenex.launcher.theme.PreviewActivity;

import java.io.File;

class EngineLoadTask implements Runnable {
    final  Context context;
    final LiveWallpaperScene wallpaper;

    EngineLoadTask(LiveWallpaperScene liveWallpaperScene, Context context) {
        this.wallpaper = liveWallpaperScene;
        this.context = context;
    }

    @Override
    public void run() {
        if (!ThemeEngine.getInstance().isLoaded()) {
            ThemeEngine.getInstance().setProduct(ProductIdFunction.PRODUCT_ID_ALT);
            File file = new File(this.context.getFilesDir() + "/livewallpaper");
            if (!file.exists()) {
                file.mkdirs();
            }
            ThemeEngine.getInstance().loadThemeFromAssets(this.context, file);
        }
        // In preview mode the placeholder children are removed and the activity's handler
        // receives message 0, also when the theme was loaded before the placeholder was built.
        if (this.wallpaper.showPreview) {
            // sprite stays null when buildScene found the engine already loaded, and
            // SceneRefreshTask dereferences it, so the removal is queued only when the placeholder
            // exists.
            if (this.wallpaper.sprite != null) {
                this.wallpaper.refreshScene();
            }
            if (this.context instanceof PreviewActivity) {
                ((PreviewActivity) this.context).handler.sendEmptyMessage(0);
            }
        }
    }
}
