package com.engine.parser.dock.scene;

import com.engine.parser.node.PreDrawCallback;

/**
 * The pre-draw callback responsible for updating the rotation of the light
 * ray, depending on the input.
 */
class RayRotationUpdater extends PreDrawCallback {
    final LightBallEffect state;

    /**
     * Constructs a callback with the given state.
     *
     * @param state The state to update.
     */
    RayRotationUpdater(LightBallEffect state) {
        this.state = state;
    }

    /**
     * The tween value is added only to the shown X rotation and never stored in rayRotationX, so
     * it does not build up across frames.
     */
    @Override
    public void invoke() {
        // Uses the ray rotation from the previous frame; the update below applies on the next draw.
        state.lightRay.getRotation().x = state.rayRotationX + state.tween.getValue();
        state.lightRay.getRotation().y = state.rayRotationY;
        if (state.rayDragging) {
            float dx = state.host.getVariableStore().getDragIconX() - state.host.getVariableStore().getDragIconStartX();
            float dy = state.host.getVariableStore().getDragIconY() - state.host.getVariableStore().getDragIconStartY();
            // Dragging across the full canvas width turns the ray 360 degrees, and half the width
            // turns it 180. A zero canvas size gives infinite or NaN rotation.
            float vx = dx / state.host.getVariableStore().getCanvasWidth();
            float vy = dy / state.host.getVariableStore().getCanvasHeight();
            // Horizontal drag drives Y rotation and vertical drag drives X, each a full turn per
            // screen dimension, relative to the values saved at drag start.
            state.rayRotationX = state.savedRayRotationX + vy * 360;
            state.rayRotationY = state.savedRayRotationY + vx * 360;
        }
    }
}
