/*
 * Forwards every drag start, move and end position unchanged to the owner's setOffset, which hands
 * it to the ripple surface as a touch point; TouchDampingObject.loadScript registers it.
 */
package com.engine.parser.node;

import com.engine.parser.function.DragHandler;

class TouchForwarder extends DragHandler {
    final TouchDampingObject owner;

    TouchForwarder(TouchDampingObject touchDampingObject) {
        this.owner = touchDampingObject;
    }

    @Override
    public void onDragStart(float x, float y) {
        this.owner.setOffset(x, y);
    }

    @Override
    public void onDragMove(float x, float y) {
        this.owner.setOffset(x, y);
    }

    @Override
    public void onDragEnd(float x, float y) {
        this.owner.setOffset(x, y);
    }
}
