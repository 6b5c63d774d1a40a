package com.engine.parser.function.theme;

/**
 * Input state written by touches and the launcher and polled once per frame by
 * ThemeEventDispatcher: the touch position, a pending click, and whether the desktop is touched,
 * an icon is dragged or the desktop effect runs.
 */
public class LauncherState {
    private static volatile float touchX;
    private static volatile float touchY;
    /**
     * True from touch down to touch up; drives the drag (touch) handlers.
     */
    private static volatile boolean touchDown;
    /**
     * True while the launcher's desktop effect runs; drives the visibility listeners.
     */
    private static volatile boolean desktopEffectActive;
    private static volatile boolean pointerUpdate;
    private static final float[] pointerPosition = new float[2];

    public static void setTouch(float x, float y, boolean down) {
        // Each field is volatile on its own, so a reader may see a new x with an old y.
        touchX = x;
        touchY = y;
        touchDown = down;
    }

    /**
     * Posts a click at x, y for the click listeners.
     */
    public static void postPointer(float x, float y) {
        synchronized (pointerPosition) {
            // A second post before the poll replaces the first; only the latest click is seen.
            pointerPosition[0] = x;
            pointerPosition[1] = y;
        }
        // The flag is set after the position, so a poller that sees it reads the new position.
        pointerUpdate = true;
    }

    public static void setDesktopEffectActive(boolean active) {
        desktopEffectActive = active;
    }

    public static float getTouchX() {
        return touchX;
    }

    public static float getTouchY() {
        return touchY;
    }

    public static boolean hasPointerUpdate() {
        return pointerUpdate;
    }

    public static void consumePointerUpdate() {
        pointerUpdate = false;
    }

    public static float[] getPointerPosition() {
        synchronized (pointerPosition) {
            // A copy taken under the lock, so both coordinates come from the same post.
            return new float[]{pointerPosition[0], pointerPosition[1]};
        }
    }

    public static boolean isTouchDown() {
        return touchDown;
    }

    public static boolean isIconDragging() {
        return DragState.isDragging();
    }

    public static boolean isDesktopEffectActive() {
        return desktopEffectActive;
    }
}
