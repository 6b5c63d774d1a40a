/*
 * call compares the name against each supported query in turn and returns the matching getter's
 * value wrapped as a script value; unknown names fall through to null.
 */
package com.engine.parser.function;

import com.cmcm.gl.engine.util.display.DisplayUtil;
import com.cmcm.gl.engine.wallpaper.display.ScreenSize;
import com.engine.parser.function.theme.DragState;

import theme_engine.script.CommandParser;
import theme_engine.script.ScriptFunction;

/**
 * Script-callable screen queries; each name maps to a value read from ScreenSize or DragState
 * at call time, so results track the current frame.
 */
public class ScreenFunctions implements ScriptFunction {
    /**
     * Each branch builds a new ScriptValue; the order of the checks does not matter because the
     * names are distinct.
     */
    @Override
    public CommandParser.ScriptValue call(String name, CommandParser.ScriptValue... parameter) {
        // The only query that reads an argument; called with none, parameter[0] throws.
        if (name.equals("xxhdpi")) {
            return new CommandParser.ScriptValue(toPixels(parameter[0].floatValue));
        }
        if (name.equals("getCanvasRight")) {
            return new CommandParser.ScriptValue(getCanvasRight());
        }
        if (name.equals("getCanvasLeft")) {
            return new CommandParser.ScriptValue(getCanvasLeft());
        }
        if (name.equals("getCanvasBottom")) {
            return new CommandParser.ScriptValue(getCanvasBottom());
        }
        if (name.equals("getCanvasTop")) {
            return new CommandParser.ScriptValue(getCanvasTop());
        }
        // Current and start positions are separate queries, so a script gets drag distance by
        // subtracting them, e.g. 160 - 100 = 60 along x.
        if (name.equals("getDragIconX")) {
            return new CommandParser.ScriptValue(getDragIconX());
        }
        if (name.equals("getDragIconY")) {
            return new CommandParser.ScriptValue(getDragIconY());
        }
        if (name.equals("getDragIconStartX")) {
            return new CommandParser.ScriptValue(getDragIconStartX());
        }
        if (name.equals("getDragIconStartY")) {
            return new CommandParser.ScriptValue(getDragIconStartY());
        }
        if (name.equals("getCanvasWidth")) {
            return new CommandParser.ScriptValue(getCanvasWidth());
        }
        if (name.equals("getCanvasHeight")) {
            return new CommandParser.ScriptValue(getCanvasHeight());
        }
        return null;
    }

    /**
     * These getters are public, so Java code can read the same values without going through call.
     */
    public float getCanvasBottom() {
        return ScreenSize.bottom;
    }

    public float getCanvasLeft() {
        return ScreenSize.left;
    }

    public float getCanvasRight() {
        return ScreenSize.right;
    }

    public float getCanvasTop() {
        return ScreenSize.top;
    }

    public float getCanvasWidth() {
        return ScreenSize.width;
    }

    public float getCanvasHeight() {
        return ScreenSize.height;
    }

    public boolean isDragEnabled() {
        return DragState.isDragging();
    }

    public float getDragIconX() {
        return DragState.getIconX();
    }

    public float getDragIconStartX() {
        return DragState.getIconStartX();
    }

    public float getDragIconY() {
        return DragState.getIconY();
    }

    public float getDragIconStartY() {
        return DragState.getIconStartY();
    }

    /**
     * Scales an xxhdpi design pixel value (density 3) to device pixels through DisplayUtil,
     * exposed to scripts as "xxhdpi".
     */
    public float toPixels(float dp) {
        return DisplayUtil.scaleFromXxhdpi(dp);
    }
}
