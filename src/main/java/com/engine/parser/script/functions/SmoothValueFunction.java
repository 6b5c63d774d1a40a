package com.engine.parser.script.functions;

import android.text.TextUtils;

import theme_engine.model.ThemeModel;
import theme_engine.script.CommandParser.ScriptValue;
import theme_engine.script.ScriptFunction;

/**
 * A damped spring implementation.
 *
 * Allows for a smooth transition between counting values, depending on
 * elasticity.
 */
public class SmoothValueFunction implements ScriptFunction {
    private static final String NAME_SPEED = "speed";
    private static final String NAME_LIMIT_RANGE = "limitRange";
    private static final String NAME_GET_VALUE = "getValue";
    private static final String NAME_SET_TARGET_VALUE = "setTargetValue";
    private static final String NAME_SET_SPEED = "setSpeed";
    private static final String NAME_STEP = "step";
    private static final String NAME_SET_LIMIT_RANGE = "setLimitRange";

    /**
     * Unlimited until setLimitRange is called; the limits are read only when limited is true.
     */
    private float minLimit;
    private float value;
    private float delta;
    private boolean limited;
    private float smoothing = 1f;
    /**
     * The first setTargetValue only records the offset, so value starts from zero rather than the
     * first input.
     */
    private boolean initialized = true;
    private float offset;
    private float maxLimit;

    /**
     * Configures the given function from the attributes of the data model.
     *
     * @param smoothValueFunction The spring object to configure.
     * @param configModel The data model with configuration options.
     * @return The provided, configured object.
     */
    static public SmoothValueFunction configure(SmoothValueFunction smoothValueFunction, ThemeModel configModel) {
        // get speed
        String attr = configModel.getAttributes().get(NAME_SPEED);
        if (!TextUtils.isEmpty(attr)) {
            // A non-numeric attribute throws NumberFormatException from parseFloat.
            smoothValueFunction.setSmoothing(Float.parseFloat(attr));
        }

        // get limit range
        attr = configModel.getAttributes().get(NAME_LIMIT_RANGE);
        if (!TextUtils.isEmpty(attr)) {
            // Needs at least two comma-separated numbers; fewer throws
            // ArrayIndexOutOfBoundsException.
            String[] items = attr.split(",");
            smoothValueFunction.setLimitRange(Float.parseFloat(items[0]), Float.parseFloat(items[1]));
        }

        return smoothValueFunction;
    }


    @Override
    public ScriptValue call(String op, ScriptValue... options) {
        if (NAME_GET_VALUE.equals(op)) {
            return new ScriptValue(getValue());
        } else if (NAME_SET_TARGET_VALUE.equals(op)) {
            setTargetValue(options[0].floatValue);
        } else if (NAME_STEP.equals(op)) {
            step();
        } else if (NAME_SET_SPEED.equals(op)) {
            setSmoothing(options[0].floatValue);
        } else if (NAME_SET_LIMIT_RANGE.equals(op)) {
            setLimitRange(options[0].floatValue, options[1].floatValue);
        }
        // Only getValue returns a result; every other op, including unknown ones, returns null.
        return null;
    }

    /**
     * Advances the spring to its next state.
     */
    public void step() {
        // Exponential approach: with smoothing 0.5, value 0 and delta 10, steps give 5, 7.5, 8.75.
        // A smoothing of 1 jumps at once.
        value += (delta - value) * smoothing;
    }

    /**
     * Sets the internal spring speed.
     *
     * @param speed The fraction of the remaining distance covered per step.
     */
    public void setSmoothing(float speed) {
        smoothing = speed;
    }

    /**
     * Sets the range of values the function is allowed to display. Any input
     * outside of that range will be capped to the nearest minimum/maximum
     * range value.
     *
     * @param minValue The lowest allowed value.
     * @param maxValue The highest allowed value.
     */
    public void setLimitRange(float minValue, float maxValue) {
        minLimit = minValue;
        maxLimit = maxValue;
        limited = true;
    }

    /**
     * Returns the currently stored value of this function.
     *
     * @return The current value.
     */
    public float getValue() {
        return value;
    }

    /**
     * Sets the current spring's target value. The first call only records the
     * reference value; later calls set the target relative to it, capped to
     * the limit range if one is set. The function will gradually move towards
     * the target every time {@link #step()} is called.
     *
     * @param newValue The new input value.
     */
    public void setTargetValue(float newValue) {
        if (initialized) {
            initialized = false;
            offset = newValue;
        } else {
            // The target is relative to the first input. With offset 100 and input 130, delta is
            // 30.
            delta = newValue - offset;
            if (limited) {
                if (delta < minLimit) {
                    delta = minLimit;
                    // Moving the offset when clamping means reversing input takes effect
                    // immediately instead of having to cross back over the overshoot first.
                    // Example: range 0 to 20, offset 100, input 130: delta 20, offset 110.
                    offset = newValue - delta;
                } else if (delta > maxLimit) {
                    delta = maxLimit;
                    offset = newValue - delta;
                }
            }
        }
    }

    /**
     * Sets the current value directly; target and offset are not changed.
     */
    public void setValue(float newValue) {
        value = newValue;
    }
}
