package com.engine.parser.function;

/**
 * Told when the wallpaper becomes active or inactive.
 */
public abstract class VisibilityListener {

    public abstract void onShown();

    public abstract void onHidden();
}
