/*
 * Hands a click position to a WallpaperEffect's script as onClick_x and onClick_y, then runs
 * "onClick"; bind attaches it only when that list exists.
 */
package com.engine.parser.effect;

import com.engine.parser.function.ClickListener;

import theme_engine.script.CommandParser;

class WallpaperClickCallback extends ClickListener {
    final WallpaperEffect host;

    WallpaperClickCallback(WallpaperEffect wallpaper) {
        this.host = wallpaper;
    }

    @Override
    public void onClick(float x, float y) {
        this.host.script.setArgument(this.host.scriptId, "onClick_x", new CommandParser.ScriptValue(x));
        this.host.script.setArgument(this.host.scriptId, "onClick_y", new CommandParser.ScriptValue(y));
        this.host.script.runList(this.host.scriptId, this.host.modelName, "onClick");
    }
}
