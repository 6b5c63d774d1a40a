package com.engine.parser.script.functions;

import android.text.format.Time;

import theme_engine.script.CommandParser.ScriptValue;
import theme_engine.script.ScriptFunction;

/**
 * The function determining basic time-related operations.
 */
public class TimeScopeFunction implements ScriptFunction {
    private static final String NAME_IS_CURRENT_IN_TIME_SCOPE = "isCurrentInTimeScope";

    /**
     * Determines if the current time is within the given time range.
     *
     * @param fromHour The hour of the range start time.
     * @param fromMin The minute of the range start time.
     * @param toHour The hour of the range end time.
     * @param toMin The minute of the range end time.
     * @return Whether the current time is within the given time range. If the
     *         range is between days, the function will assume that the range
     *         overflows by 24 hours.
     */
    private static boolean isInTimeScope(int fromHour, int fromMin, int toHour, int toMin) {
        boolean inTimeScope = true;
        long now = System.currentTimeMillis();
        // Both ends use today's date, so comparisons are within the current day.
        Time nowTime = new Time();
        nowTime.set(now);

        Time fromTime = new Time();
        fromTime.set(now);
        fromTime.hour = fromHour;
        fromTime.minute = fromMin;

        Time toTime = new Time();
        toTime.set(now);
        toTime.hour = toHour;
        toTime.minute = toMin;

        // An equal start and end takes the wrap-around branch.
        if (fromTime.before(toTime)) {
            // Ends are inclusive, since only strictly before or after excludes.
            if (nowTime.before(fromTime) || nowTime.after(toTime)) {
                inTimeScope = false;
            }
        } else {
            Time tmpTime = new Time();
            // For a range crossing midnight, the start is moved back one day. Example 22:00 to
            // 06:00 at 03:00: yesterday 22:00 ≤ 03:00 ≤ 06:00, so in range.
            long fromHalfYesterday = fromTime.toMillis(true) - (24 * 60 * 60 * 1000);
            tmpTime.set(fromHalfYesterday);

            if (nowTime.before(tmpTime) || nowTime.after(toTime)) {
                inTimeScope = false;
            } else {
                inTimeScope = true;
            }

            // Past today's start time the range always applies.
            tmpTime.set(tmpTime.toMillis(true) + (24 * 60 * 60 * 1000));
            // Covers, for example, 23:00 in a 22:00 to 06:00 range, which is after today's end but
            // past today's start.
            if (!nowTime.before(tmpTime)) {
                inTimeScope = true;
            }
        }
        return inTimeScope;
    }

    @Override
    public ScriptValue call(String op, ScriptValue... options) {
        if (NAME_IS_CURRENT_IN_TIME_SCOPE.equals(op)) {
            // Hours and minutes are truncated from floats; four arguments are required.
            return new ScriptValue(isInTimeScope((int) options[0].floatValue, (int) options[1].floatValue,
                    (int) options[2].floatValue, (int) options[3].floatValue));
        }
        return null;
    }
}
