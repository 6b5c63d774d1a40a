package com.engine.parser.function;

/**
 * Told when an icon drag starts and ends (ThemeEventDispatcher's frame listeners).
 */
public abstract class VisibilityListener2 {

    public abstract void onStart();

    public abstract void onEnd();
}
