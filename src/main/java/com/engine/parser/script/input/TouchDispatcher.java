package com.engine.parser.script.input;

import com.engine.parser.function.theme.LauncherState;
import com.engine.parser.function.theme.TouchState;

/**
 * Entry point of raw screen touches: writes them into LauncherState, where ThemeEventDispatcher
 * picks them up on the next frame. A touch released near where it went down is also a click.
 */
public class TouchDispatcher {
    /**
     * Largest distance in pixels between down and up that still counts as a click.
     */
    private static final int CLICK_SLOP = 24;
    private static int downX;
    private static int downY;

    public static void onTouchDown(int x, int y) {
        downX = x;
        downY = y;
        LauncherState.setTouch(x, y, true);
    }

    public static void onTouchMove(int x, int y) {
        if (TouchState.trackMove) {
            LauncherState.setTouch(x, y, true);
        }
    }

    public static void onTouchUp(int x, int y) {
        LauncherState.setTouch(x, y, false);
        // Each axis is checked on its own, so a release 24 pixels off in both x and y still
        // counts. Without an earlier onTouchDown the origin is 0, 0.
        if (Math.abs(x - downX) <= CLICK_SLOP && Math.abs(y - downY) <= CLICK_SLOP) {
            LauncherState.postPointer(x, y);
        }
    }
}
