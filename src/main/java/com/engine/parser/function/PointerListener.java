package com.engine.parser.function;

/**
 * Receives pointer moves while a pointer update is pending.
 */
public abstract class PointerListener {
    public abstract void onPointerMove(float x, float y);
}
