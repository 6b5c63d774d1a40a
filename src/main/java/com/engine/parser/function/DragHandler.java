/*
 * Receives a touch drag's start, each move, and end, with pointer coordinates, from
 * ThemeEventDispatcher.update.
 */
package com.engine.parser.function;

public abstract class DragHandler {

    public abstract void onDragStart(float pointerX, float pointerY);

    public abstract void onDragMove(float pointerX, float pointerY);

    public abstract void onDragEnd(float pointerX, float pointerY);

}
