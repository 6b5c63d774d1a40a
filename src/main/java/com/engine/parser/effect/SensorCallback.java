/*
 * Passes each gravity reading to a CoreEffect's script as three separate arguments, then runs
 * "onSensorChanged"; a null reading is ignored.
 */
package com.engine.parser.effect;

import com.engine.parser.function.SensorTarget;

import theme_engine.script.CommandParser;

class SensorCallback extends SensorTarget {
    final CoreEffect host;

    SensorCallback(CoreEffect wallpaper) {
        this.host = wallpaper;
    }

    @Override
    public void onSensorValues(float[] valueArr) {
        if (valueArr != null) {
            // Only indices 0 to 2 are read, so the array needs at least three entries or indexing
            // throws before the list runs.
            this.host.script.setArgument(this.host.scriptId, "onSensorChanged_sensorX", new CommandParser.ScriptValue(valueArr[0]));
            this.host.script.setArgument(this.host.scriptId, "onSensorChanged_sensorY", new CommandParser.ScriptValue(valueArr[1]));
            this.host.script.setArgument(this.host.scriptId, "onSensorChanged_sensorZ", new CommandParser.ScriptValue(valueArr[2]));
            this.host.script.runList(this.host.scriptId, this.host.modelName, "onSensorChanged");
        }
    }
}
