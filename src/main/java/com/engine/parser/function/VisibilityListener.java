package com.engine.parser.function;

/**
 * Told when the launcher's desktop effect starts (onShown) and ends (onHidden).
 */
public abstract class VisibilityListener {

    public abstract void onShown();

    public abstract void onHidden();
}
