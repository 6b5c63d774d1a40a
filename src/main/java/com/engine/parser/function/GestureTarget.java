package com.engine.parser.function;

/**
 * slot is assigned when the target is registered.
 */
public abstract class GestureTarget {
    public int slot;

    public abstract void updatePosition(float[] points);
}
