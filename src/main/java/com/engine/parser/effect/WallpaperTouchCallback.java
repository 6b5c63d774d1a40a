/*
 * Forwards touch down, move and up to a WallpaperEffect's script; each phase writes x and y under
 * names prefixed with its list name and then runs that list, so phases never share argument slots.
 */
package com.engine.parser.effect;

import com.engine.parser.function.DragHandler;

import theme_engine.script.CommandParser;

class WallpaperTouchCallback extends DragHandler {
    final WallpaperEffect host;

    WallpaperTouchCallback(WallpaperEffect wallpaper) {
        this.host = wallpaper;
    }

    @Override
    public void onDragStart(float x, float y) {
        // Attached when any of the three touch lists exists, so this can run for a theme defining
        // only onTouchMove or onTouchUp.
        this.host.script.setArgument(this.host.scriptId, "onTouchDown_x", new CommandParser.ScriptValue(x));
        this.host.script.setArgument(this.host.scriptId, "onTouchDown_y", new CommandParser.ScriptValue(y));
        this.host.script.runList(this.host.scriptId, this.host.modelName, "onTouchDown");
    }

    @Override
    public void onDragMove(float x, float y) {
        // WallpaperEffect also sets TouchState.trackMove when the onTouchMove list exists.
        this.host.script.setArgument(this.host.scriptId, "onTouchMove_x", new CommandParser.ScriptValue(x));
        this.host.script.setArgument(this.host.scriptId, "onTouchMove_y", new CommandParser.ScriptValue(y));
        this.host.script.runList(this.host.scriptId, this.host.modelName, "onTouchMove");
    }

    @Override
    public void onDragEnd(float x, float y) {
        this.host.script.setArgument(this.host.scriptId, "onTouchUp_x", new CommandParser.ScriptValue(x));
        this.host.script.setArgument(this.host.scriptId, "onTouchUp_y", new CommandParser.ScriptValue(y));
        this.host.script.runList(this.host.scriptId, this.host.modelName, "onTouchUp");
    }
}
