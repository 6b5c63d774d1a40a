/*
 * Forwards touch down, move and up from the dispatcher to a CoreEffect's script. Each phase writes
 * x and y under names prefixed with its own list name, then runs that list, so one phase never
 * overwrites another phase's coordinates.
 */
package com.engine.parser.effect;

import com.engine.parser.function.DragHandler;

import theme_engine.script.CommandParser;

class TouchCallback extends DragHandler {
    final CoreEffect host;

    TouchCallback(CoreEffect wallpaper) {
        this.host = wallpaper;
    }

    @Override
    public void onDragStart(float x, float y) {
        // CoreEffect attaches this callback when any one of the three touch lists exists, so this
        // method can run for a theme that defines only another of them.
        this.host.script.setArgument(this.host.scriptId, "onTouchDown_x", new CommandParser.ScriptValue(x));
        this.host.script.setArgument(this.host.scriptId, "onTouchDown_y", new CommandParser.ScriptValue(y));
        this.host.script.runList(this.host.scriptId, this.host.modelName, "onTouchDown");
    }

    @Override
    public void onDragMove(float x, float y) {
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
