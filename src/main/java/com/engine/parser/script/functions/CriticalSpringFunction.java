package com.engine.parser.script.functions;

import android.text.TextUtils;

import theme_engine.model.ThemeModel;
import theme_engine.script.CommandParser.ScriptValue;
import theme_engine.script.ScriptFunction;

/**
 * The critical spring implementation.
 *
 * Allows for a smooth transition between counting values, depending on
 * elasticity.
 */
public class CriticalSpringFunction implements ScriptFunction {

    private static final String NAME_SPEED = "speed";
    /**
     * The attribute key is spelled "critcal"; configuration must use that spelling.
     */
    private static final String NAME_CRITICAL = "critcal";
    private static final String NAME_GET_VALUE = "getValue";
    private static final String NAME_SET_TARGET_VALUE = "setTargetValue";
    private static final String NAME_SET_SPEED = "setSpeed";
    private static final String NAME_STEP = "step";

    private float targetValue;
    private float currentValue;
    /**
     * Zero disables snapping, so step approaches the target only asymptotically.
     */
    private float criticalThreshold = 0.0f;
    private float speedFactor = 1.0f;

    /**
     * Configures the given function from the attributes of the data model.
     *
     * @param springFunction The spring object to configure.
     * @param configModel The data model with configuration options.
     * @return The provided, configured object.
     */
    static public CriticalSpringFunction configure(CriticalSpringFunction springFunction, ThemeModel configModel) {
        // get speed
        String attr = configModel.getAttributes().get(NAME_SPEED);
        if (!TextUtils.isEmpty(attr)) {
            springFunction.setSpeed(Float.parseFloat(attr));
        }

        // get critical
        attr = configModel.getAttributes().get(NAME_CRITICAL);
        if (!TextUtils.isEmpty(attr)) {
            springFunction.setCritical(Float.parseFloat(attr));
        }

        return springFunction;
    }

    @Override
    public ScriptValue call(String functionName, ScriptValue... param) {
        if (NAME_GET_VALUE.equals(functionName)) {
            return new ScriptValue(getValue());
        } else if (NAME_SET_TARGET_VALUE.equals(functionName)) {
            setTargetValue(param[0].floatValue);
        } else if (NAME_STEP.equals(functionName)) {
            step();
        } else if (NAME_SET_SPEED.equals(functionName)) {
            setSpeed(param[0].floatValue);
        }
        return null;
    }

    /**
     * Advances the spring to its next state.
     */
    public void step() {
        // Skips work once the value has exactly reached the target.
        if (currentValue != targetValue) {
            // With speed 0.175, value 0 and target 100, one step gives 17.5.
            currentValue += (targetValue - currentValue) * speedFactor;
            // Snaps to the target within the threshold, so equality can hold and step stops
            // changing the value.
            if (criticalThreshold != 0.0f && Math.abs(currentValue - targetValue) < criticalThreshold) {
                currentValue = targetValue;
            }
        }
    }

    /**
     * Sets the internal spring speed.
     *
     * @param newSpeed The fraction of the remaining distance covered per step.
     */
    public void setSpeed(float newSpeed) {
        speedFactor = newSpeed;
    }

    /**
     * Returns the currently stored value of this function.
     *
     * @return The current value.
     */
    public float getValue() {
        return currentValue;
    }

    /**
     * Sets the critical speed of the spring - how fast will it set in place
     * when it's close enough to the target value. Setting this value to 0 will
     * effectively nullify this process.
     *
     * @param criticalDelta The delta threshold from which to set the spring in
     *            place.
     */
    public void setCritical(float criticalDelta) {
        criticalThreshold = criticalDelta;
    }

    /**
     * Sets the value the spring will work towards achieving.
     *
     * @param value The target value.
     */
    public void setTargetValue(float value) {
        targetValue = value;
    }

    /**
     * Sets the current value of the spring.
     *
     * @param value The new current value.
     */
    public void setValue(float value) {
        currentValue = value;
    }
}
