/*
 * Exposes nearestAngle to scripts as nextAngle, taking the current angle and then the target.
 * YawUpdater uses it so the yaw spring turns the short way round.
 */
package com.engine.parser.script.functions;

import theme_engine.script.CommandParser.ScriptValue;
import theme_engine.script.ScriptFunction;

public class NextAngleFunction implements ScriptFunction {
    private static final String NAME_NEXT_ANGLE = "nextAngle";

    /**
     * Returns the angle equal to the target angle modulo 360 that is closest
     * to the current angle.
     */
    public static float nearestAngle(float currentAngle, float targetAngle) {
        float delta = (targetAngle - currentAngle) % 360;
        // A delta of magnitude 180 or more is shifted by 360 toward zero. For example, current 10
        // and target 350 give delta 340, which becomes -20, so the result is -10.
        if (delta != delta % 180) {
            if (delta < 0.0f) {
                delta += 360;
            } else {
                delta -= 360;
            }
        }
        return currentAngle + delta;
    }

    @Override
    public ScriptValue call(String op, ScriptValue... options) {
        if (NAME_NEXT_ANGLE.equals(op)) {
            return new ScriptValue(nearestAngle(options[0].floatValue, options[1].floatValue));
        }
        return null;
    }
}
