package com.engine.parser.dock.scene;

import com.engine.parser.node.DrawCallback;

/**
 * The draw callback that draws the outer ball twice: first with face type and
 * state 1, then with face type and state 0.
 */
class OuterBallDrawer extends DrawCallback {
    final LightBallEffect state;

    /**
     * Constructs a callback with the given state.
     *
     * @param state The state to update.
     */
    OuterBallDrawer(LightBallEffect state) {
        this.state = state;
    }

    @Override
    public void invoke() {
        // Face type 1 with state 1 is drawn first, so the face type 0 pass is drawn over it.
        state.outerBall.setFaceType(1);
        state.outerBall.setState(1);
        state.outerBall.drawNode();
        // The ball is left at face type 0 and state 0, so other draws of outerBall see the second
        // pass's settings.
        state.outerBall.setFaceType(0);
        state.outerBall.setState(0);
        state.outerBall.drawNode();
    }
}
