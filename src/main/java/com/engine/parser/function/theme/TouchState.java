package com.engine.parser.function.theme;

/**
 * Touch options requested by the theme.
 */
public class TouchState {
    /**
     * Set when a script handles onTouchMove; until then moves are not tracked.
     */
    public static boolean trackMove;
}
