/*
 * Script-callable math chosen by name; every name but getPI reads parameter[0].floatValue, so
 * those need one argument, and unknown names return null.
 */
package com.engine.parser.function;

import java.util.Random;

import theme_engine.script.CommandParser;
import theme_engine.script.ScriptFunction;

public class MathFunctions implements ScriptFunction {
    private static final Random random = new Random();

    /**
     * Uses one shared Random; n must be positive or nextInt throws, and the int result, 0 to n-1,
     * is returned as a float.
     */
    public static final float nextRandom(int n) {
        return random.nextInt(n);
    }

    @Override
    public CommandParser.ScriptValue call(String name, CommandParser.ScriptValue... parameter) {
        if (name.equals("sin")) {
            return new CommandParser.ScriptValue((float) Math.sin(parameter[0].floatValue));
        }
        if ("getPI".equals(name)){
            return new CommandParser.ScriptValue(3.1415927F);
        }
        if ("abs".equals(name)){
            return new CommandParser.ScriptValue((float) Math.abs(parameter[0].floatValue));
        }
        if ("toDegrees".equals(name)){
            return new CommandParser.ScriptValue((float)Math.toDegrees(parameter[0].floatValue));
        }
        if ("getRandom".equals(name)){
            // The float argument is truncated first: 5.9 becomes 5, giving 0 to 4.
            return new CommandParser.ScriptValue(nextRandom((int)parameter[0].floatValue));
        }
        return null;
    }
}
