package com.engine.parser.function;

/**
 * Told when an icon drag starts and ends (ThemeEventDispatcher's icon-drag listeners).
 */
public abstract class IconDragListener {

    /**
     * Takes no position; DragState holds the icon's current and start coordinates.
     */
    public abstract void onStart();

    public abstract void onEnd();
}
