/*
 * Runs a WallpaperEffect's "onDesktopEffectStart" list when shown and "onDesktopEffectEnd" when
 * hidden; the effect keeps it in desktopListener so release can remove it.
 */
package com.engine.parser.effect;

import com.engine.parser.function.VisibilityListener;

class WallpaperDesktopCallback extends VisibilityListener {
    final WallpaperEffect host;

    WallpaperDesktopCallback(WallpaperEffect wallpaper) {
        this.host = wallpaper;
    }

    @Override
    public void onShown() {
        this.host.script.runList(this.host.scriptId, this.host.modelName, "onDesktopEffectStart");
    }

    @Override
    public void onHidden() {
        this.host.script.runList(this.host.scriptId, this.host.modelName, "onDesktopEffectEnd");
    }
}
