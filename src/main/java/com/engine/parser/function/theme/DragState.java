package com.engine.parser.function.theme;

/**
 * State of the launcher's icon drag: 0 when idle, 3 while an icon is dragged, and the icon's
 * current and start position.
 */
public class DragState {
    public static final int STATE_IDLE = 0;
    private static volatile int state = STATE_IDLE;
    private static float iconX;
    private static float iconY;
    private static float iconStartX;
    private static float iconStartY;

    /**
     * Written by the launcher; the start position is taken when a drag begins.
     */
    public static void setState(int newState, float x, float y) {
        // The start is captured only on the move out of idle. Later updates during a drag leave it
        // unchanged.
        if (state == STATE_IDLE && newState != STATE_IDLE) {
            iconStartX = x;
            iconStartY = y;
        }
        iconX = x;
        iconY = y;
        // state is volatile and written last, so a reader that checks state first also sees these
        // positions.
        state = newState;
    }

    public static int getState() {
        return state;
    }

    /**
     * Any non-idle state counts as dragging, not only 3.
     */
    public static boolean isDragging() {
        return state != STATE_IDLE;
    }

    public static float getIconX() {
        return iconX;
    }

    public static float getIconY() {
        return iconY;
    }

    public static float getIconStartX() {
        return iconStartX;
    }

    public static float getIconStartY() {
        return iconStartY;
    }
}
