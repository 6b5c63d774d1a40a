/*
 * Hook that dispatchDraw invokes after onPrepare and before the node is drawn.
 */
package com.engine.parser.node;

public abstract class PreDrawCallback {
    public abstract void invoke();
}
