/*
 * Each frame, copies the stored ball angles onto the outer ball, adding the tween value to X. It
 * then updates those angles for the next frame in one of three ways: from the drag offset while
 * dragging, from the primary scene's alpha change while the wallpaper is active, or by a slow idle
 * spin.
 */
package com.engine.parser.dock.scene;

import com.engine.parser.node.PreDrawCallback;

/**
 * The pre-draw callback responsible for updating the rotation of the outer
 * ball, depending on the input.
 */
class BallRotationUpdater extends PreDrawCallback {
    final LightBallEffect state;

    /**
     * Constructs a callback with the given state.
     *
     * @param state The state to update.
     */
    BallRotationUpdater(LightBallEffect state) {
        this.state = state;
    }

    @Override
    public void invoke() {
        state.outerBall.getRotation().x = state.ballRotationX + state.tween.getValue();
        state.outerBall.getRotation().y = state.ballRotationY;
        if (state.ballDragging) {
            float dx = state.host.getVariableStore().getDragIconX() - state.host.getVariableStore().getDragIconStartX();
            float dy = state.host.getVariableStore().getDragIconY() - state.host.getVariableStore().getDragIconStartY();
            // The drag offset is a fraction of the canvas, and a full drag adds 360 degrees. For
            // example, dx = 540 on a 1080-wide canvas adds 180 to Y.
            float vx = dx / state.host.getVariableStore().getCanvasWidth();
            float vy = dy / state.host.getVariableStore().getCanvasHeight();
            state.ballRotationX = state.savedBallRotationX + vy * 360;
            state.ballRotationY = state.savedBallRotationY + vx * 360;
        } else if (state.wallpaperActive) {
            float alphaMixVal = state.host.getPrimaryScene().getAlpha() - state.savedSceneAlpha;
            state.ballRotationY = state.savedBallRotationY + alphaMixVal * 360;
        } else {
            state.ballRotationY = state.ballRotationY + 0.3f;
            // Idle: Y grows by 0.3 per frame, and X closes 20% of its gap to zero, so 10 becomes
            // 8.
            state.ballRotationX = state.ballRotationX + (0 - state.ballRotationX) * 0.2f;
        }
    }
}
