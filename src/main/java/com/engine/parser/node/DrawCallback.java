/*
 * Hook that dispatchDraw invokes in place of the default node draw.
 */
package com.engine.parser.node;

public abstract class DrawCallback {
    public abstract void invoke();
}
