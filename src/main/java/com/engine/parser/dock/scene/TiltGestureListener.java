package com.engine.parser.dock.scene;

import com.engine.parser.function.IconDragListener;

/**
 * The listener which tracks the start and end of a drag, saving the light
 * ray's rotation when the drag starts.
 */
class TiltGestureListener extends IconDragListener {
    final LightBallEffect state;

    /**
     * Constructs a listener with the given state.
     *
     * @param state The state to update.
     */
    TiltGestureListener(LightBallEffect state) {
        this.state = state;
    }

    @Override
    public void onStart() {
        // The tail rotation is captured at drag start so the drag offset in SceneTiltUpdater adds
        // to it instead of jumping back.
        state.rayVisible = true;
        state.tailAlpha = state.tailScaleX;
        state.tailAlphaY = state.tailScaleY;
    }

    @Override
    public void onEnd() {
        state.rayVisible = false;
    }
}
