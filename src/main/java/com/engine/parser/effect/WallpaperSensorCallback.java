/*
 * Passes each gravity reading to a WallpaperEffect's script as sensorX, sensorY and sensorZ
 * arguments, then runs "onSensorChanged"; null readings are ignored.
 */
package com.engine.parser.effect;

import com.engine.parser.function.SensorTarget;

import theme_engine.script.CommandParser;

class WallpaperSensorCallback extends SensorTarget {
    final WallpaperEffect host;

    WallpaperSensorCallback(WallpaperEffect wallpaper) {
        this.host = wallpaper;
    }

    @Override
    public void onSensorValues(float[] valueArr) {
        if (valueArr != null) {
            // Indices 0 to 2 are read, so a shorter array throws before the list runs.
            this.host.script.setArgument(this.host.scriptId, "onSensorChanged_sensorX", new CommandParser.ScriptValue(valueArr[0]));
            this.host.script.setArgument(this.host.scriptId, "onSensorChanged_sensorY", new CommandParser.ScriptValue(valueArr[1]));
            this.host.script.setArgument(this.host.scriptId, "onSensorChanged_sensorZ", new CommandParser.ScriptValue(valueArr[2]));
            this.host.script.runList(this.host.scriptId, this.host.modelName, "onSensorChanged");
        }
    }
}
