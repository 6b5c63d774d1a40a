/*
 * Passes each rotation-vector reading to a WallpaperEffect's script as one array argument, then
 * runs "onRotationVectorSensorChanged"; null readings run nothing. The effect stores it in
 * rotationListener, apart from the gravity callback.
 */
package com.engine.parser.effect;

import com.engine.parser.function.SensorTarget;

import theme_engine.script.CommandParser;

class WallpaperRotationCallback extends SensorTarget {
    final WallpaperEffect host;

    WallpaperRotationCallback(WallpaperEffect wallpaper) {
        this.host = wallpaper;
    }

    @Override
    public void onSensorValues(float[] valueArr) {
        if (valueArr != null) {
            this.host.script.setArgument(this.host.scriptId, "onRotationVectorSensorChanged_value", new CommandParser.ScriptValue(valueArr));
            this.host.script.runList(this.host.scriptId, this.host.modelName, "onRotationVectorSensorChanged");
        }
    }
}
