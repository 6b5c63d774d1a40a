/*
 * Built-in functions for theme scripts: call picks by function name between array lookup,
 * coordinate conversion, and the current time as a string or a digit array, and returns null for
 * any other name. Each time helper reads a fresh Calendar, so two calls can see different seconds.
 */
package theme_engine;

import java.util.Calendar;

import com.cmcm.gl.engine.scene.util.RenderUtils;

import theme_engine.script.ScriptFunction;
import theme_engine.script.CommandParser.ScriptValue;

public class ScriptBuiltins implements ScriptFunction {
    private static final String CONVERSION_COORDINATES_SG = "conversionCoordinatesSG";
    private static final String GET_FLOAT_FROM_ARRAY = "getFloatFromArray";
    private static final String GET_TIME_ARRAY = "getTimeArray";
    private static final String GET_TIME_STRING = "getTimeString";

    /**
     * Gives 0 for any out-of-range index rather than throwing; e.g. index 3 on a 3-element array
     * returns 0.0.
     */
    public static float floatAt(float[] values, int index) {
        return (index < 0 || index >= values.length) ? 0.0f : values[index];
    }

    public static String currentYear() {
        return Integer.toString(Calendar.getInstance().get(Calendar.YEAR));
    }

    /**
     * Calendar.MONTH counts from zero, so January yields "0".
     */
    public static String currentMonth() {
        return Integer.toString(Calendar.getInstance().get(Calendar.MONTH));
    }

    public static String currentDay() {
        return Integer.toString(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    public static String currentHour() {
        return Integer.toString(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }

    public static String currentMinute() {
        return Integer.toString(Calendar.getInstance().get(Calendar.MINUTE));
    }

    public static String currentSecond() {
        return Integer.toString(Calendar.getInstance().get(Calendar.SECOND));
    }

    public static String timeString() {
        Calendar instance = Calendar.getInstance();
        // Fields are not zero-padded and the seconds follow a space: 9:05:07 gives "9:5 7".
        return instance.get(Calendar.HOUR_OF_DAY) + ":" + instance.get(Calendar.MINUTE) + " " + instance.get(Calendar.SECOND);
    }

    // Digits of the current time; the leading hour digit is omitted when it is zero
    public static int[] timeArray() {
        Calendar instance = Calendar.getInstance();
        int hour = instance.get(Calendar.HOUR_OF_DAY);
        int hourTens = hour / 10;
        int hourOnes = hour % 10;
        // Length is 6 from 10:00 on and 5 before; e.g. 09:05:07 gives {9,0,5,0,7} and 14:30:59
        // gives {1,4,3,0,5,9}.
        int[] digits = hourTens > 0 ? new int[6] : new int[5];
        int index = 0;
        if (hourTens > 0) {
            digits[0] = hourTens;
            index = 1;
        }
        // Each later index is one past the previous, so the minute and second slots move left by
        // one when the hour tens digit is dropped.
        int minuteTensIndex = index + 1;
        digits[index] = hourOnes;
        int minuteOnesIndex = minuteTensIndex + 1;
        int minute = instance.get(Calendar.MINUTE);
        int minuteTens = minute / 10;
        digits[minuteTensIndex] = minuteTens;
        int secondTensIndex = minuteOnesIndex + 1;
        digits[minuteOnesIndex] = minute % 10;
        int secondOnesIndex = secondTensIndex + 1;
        int second = instance.get(Calendar.SECOND);
        int secondTens = second / 10;
        digits[secondTensIndex] = secondTens;
        digits[secondOnesIndex] = second % 10;
        return digits;
    }

    @Override
    public ScriptValue call(String name, ScriptValue... args) {
        if (GET_FLOAT_FROM_ARRAY.equals(name)) {
            // Needs at least two args; the float index is truncated, so 2.9 reads element 2.
            return new ScriptValue(floatAt(args[0].floatArrayValue, (int) args[1].floatValue));
        } else if (CONVERSION_COORDINATES_SG.equals(name)) {
            return new ScriptValue(RenderUtils.convertCoordinates(args[0].floatValue, args[1].floatValue));
        } else {
            if (GET_TIME_STRING.equals(name)) {
                return new ScriptValue(timeString());
            }
            if (GET_TIME_ARRAY.equals(name)) {
                return new ScriptValue(timeArray());
            }
            return null;
        }
    }
}
