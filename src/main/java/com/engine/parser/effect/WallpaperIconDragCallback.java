/*
 * Runs a WallpaperEffect's "onIconStartDrag" and "onIconEndDrag" lists on icon drag start and end;
 * the effect keeps it in iconDragListener so release can remove it.
 */
package com.engine.parser.effect;

import com.engine.parser.function.IconDragListener;

class WallpaperIconDragCallback extends IconDragListener {
    final WallpaperEffect host;

    WallpaperIconDragCallback(WallpaperEffect wallpaper) {
        this.host = wallpaper;
    }

    @Override
    public void onStart() {
        this.host.script.runList(this.host.scriptId, this.host.modelName, "onIconStartDrag");
    }

    @Override
    public void onEnd() {
        this.host.script.runList(this.host.scriptId, this.host.modelName, "onIconEndDrag");
    }
}
