package com.engine.parser.script.functions;

import android.text.TextUtils;

import theme_engine.model.ThemeModel;
import theme_engine.script.CommandParser.ScriptValue;
import theme_engine.script.ScriptFunction;

/**
 * A function handling sin oscillations. Used to create wave motions for
 * various scene elements.
 */
public class OscillatorFunction implements ScriptFunction {
    private static final String NAME_FREQUENCY = "frequency";
    private static final String NAME_AMPLITUDE = "amplitude";
    private static final String NAME_REVERSE = "reverse";
    private static final String NAME_GET_VALUE = "getValue";
    private static final String NAME_SET_FREQUENCY = "setFrequency";
    private static final String NAME_STEP = "step";
    private static final String NAME_SET_AMPLITUDE = "setAmplitude";
    private static final String NAME_SET_REVERSE = "setReverse";

    /**
     * One full turn divided by 60 steps.
     */
    private static double ANGULAR_STEP = 6.283185307179586d / 60.0d;

    private double phase = 0.0d;
    private float amplitude;
    private float output;
    private double phaseStep;
    /**
     * Defaults to true, keeping negative values.
     */
    private boolean isReverse = true;

    /**
     * Static function binding the function to the provided data model and
     * returning the given object.
     *
     * @param oscillatorFunction The function to bind.
     * @param configModel The data model to use as the function's configuration.
     * @return The provided, configured object.
     */
    static public OscillatorFunction configure(OscillatorFunction oscillatorFunction, ThemeModel configModel) {
        // get frequency
        String attr = configModel.getAttributes().get(NAME_FREQUENCY);
        if (!TextUtils.isEmpty(attr)) {
            oscillatorFunction.setFrequency(Float.parseFloat(attr));
        }

        // get amplitude
        attr = configModel.getAttributes().get(NAME_AMPLITUDE);
        if (!TextUtils.isEmpty(attr)) {
            oscillatorFunction.setAmplitude(Float.parseFloat(attr));
        }

        // get reverse
        attr = configModel.getAttributes().get(NAME_REVERSE);
        if (!TextUtils.isEmpty(attr)) {
            oscillatorFunction.setReverse(Boolean.parseBoolean(attr));
        }

        return oscillatorFunction;
    }

    @Override
    public ScriptValue call(String op, ScriptValue... options) {
        if (NAME_GET_VALUE.equals(op)) {
            return new ScriptValue(getValue());
        } else if (NAME_SET_FREQUENCY.equals(op)) {
            setFrequency(options[0].floatValue);
        } else if (NAME_STEP.equals(op)) {
            step();
        } else if (NAME_SET_AMPLITUDE.equals(op)) {
            setAmplitude(options[0].floatValue);
        } else if (NAME_SET_REVERSE.equals(op)) {
            setReverse(options[0].booleanValue);
        }
        return null;
    }

    /**
     * Advances the state of the oscillator function. Will always go
     * between -amplitude and +amplitude.
     */
    public void step() {
        // Output is computed from the phase before it advances, so the first step yields sin(0) =
        // 0.
        double sinValue = Math.sin(phase);
        if (!isReverse && sinValue < 0) {
            // With reverse off, the output stays between 0 and amplitude.
            sinValue = Math.abs(sinValue);
        }
        this.output = (float) (sinValue * this.amplitude);
        this.phase += this.phaseStep;
    }

    /**
     * Sets the frequency of the oscillator function.
     *
     * @param newFreq The value from which the phase step is derived. This will
     *            not affect the current oscillator phase.
     */
    public void setFrequency(float newFreq) {
        // The step is inversely proportional to the value: 1000 gives one cycle per 60 steps, 500
        // one cycle per 30. Zero gives an infinite step.
        this.phaseStep = ANGULAR_STEP * (1000.0f / newFreq);
    }

    /**
     * Sets whether negative values are kept. When false, negative values are
     * mirrored to positive ones.
     *
     * @param state Whether to keep negative values.
     */
    public void setReverse(boolean state) {
        isReverse = state;
    }

    /**
     * Returns the currently stored value of this function.
     *
     * @return The current value.
     */
    public float getValue() {
        return this.output;
    }

    /**
     * Sets the verticle amplitude of the oscillation.
     *
     * @param newAmp The new amplitude to set.
     */
    public void setAmplitude(float newAmp) {
        this.amplitude = newAmp;
    }
}
