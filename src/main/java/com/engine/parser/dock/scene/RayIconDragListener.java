package com.engine.parser.dock.scene;

import com.engine.parser.function.IconDragListener;

/**
 * The listener which tracks the start and end of a drag, saving the light
 * ray's rotation when the drag starts.
 */
class RayIconDragListener extends IconDragListener {
    final LightBallEffect state;

    /**
     * Constructs a listener with the given state.
     *
     * @param state The state to update.
     */
    RayIconDragListener(LightBallEffect state) {
        this.state = state;
    }

    @Override
    public void onStart() {
        // The ray rotation is captured at drag start so the drag offset in RayRotationUpdater adds
        // to it instead of jumping back.
        state.rayDragging = true;
        state.savedRayRotationX = state.rayRotationX;
        state.savedRayRotationY = state.rayRotationY;
    }

    @Override
    public void onEnd() {
        // The saved rotation stays as it is until the next drag start overwrites it.
        state.rayDragging = false;
    }
}
