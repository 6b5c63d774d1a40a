package com.engine.parser.function;

/**
 * Told of a click: a touch released near where it went down.
 */
public abstract class ClickListener {
    /**
     * Receives the click position in the coordinates it was reported in.
     */
    public abstract void onClick(float x, float y);
}
