package com.engine.parser.dock.scene;

import com.engine.parser.node.PreDrawCallback;
import com.engine.parser.node.RectNode;

/**
 * The pre-draw callback that keeps the dock scene's bottom plane at a fixed
 * offset from the base position and slowly spins it.
 */
class BottomTextureScroller extends PreDrawCallback {
    final DockScene scene;
    final RectNode bottomPlane;
    private float movement = 0;
    private float startY;

    /**
     * Constructs a callback.
     *
     * @param container The state of the parent scene. Used to match scene
     *            movement.
     * @param bottom The plan node representing the bottom texture.
     */
    BottomTextureScroller(DockScene container, RectNode bottom) {
        this.scene = container;
        this.bottomPlane = bottom;
        // The offset is scaled once at construction; later changes to the scale are not picked up.
        startY = container.host.getVariableStore().toPixels(250);
    }

    @Override
    public void invoke() {
        // Follows the base Y each frame so the floor moves with the scene.
        bottomPlane.getPosition().y = scene.host.getVariableStore().getCanvasBottom() + startY;
        bottomPlane.getRotation().z = movement;
        // Unbounded decrement; the angle grows negative without wrapping.
        movement -= 0.3f;
    }
}
