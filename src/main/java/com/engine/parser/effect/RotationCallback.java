/*
 * Passes each rotation-vector reading to a CoreEffect's script as one array argument, then runs
 * "onRotationVectorSensorChanged"; a null reading runs nothing, and the argument is set first so
 * the list sees the new reading.
 */
package com.engine.parser.effect;

import com.engine.parser.function.SensorTarget;

import theme_engine.script.CommandParser;

class RotationCallback extends SensorTarget {
    final CoreEffect host;

    RotationCallback(CoreEffect wallpaper) {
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
