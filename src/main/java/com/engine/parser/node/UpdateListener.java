/*
 * Callback GroupNode invokes while drawing, after its own draw and before its children.
 */
package com.engine.parser.node;

public interface UpdateListener {
    void onUpdate();
}
