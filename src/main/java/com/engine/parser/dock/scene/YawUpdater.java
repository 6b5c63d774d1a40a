package com.engine.parser.dock.scene;

import com.engine.parser.node.PreDrawCallback;
import com.engine.parser.script.functions.NextAngleFunction;

/**
 * The pre-draw callback responsible for updating the state of the dock scene
 * yaw rotation, depending on the input.
 */
class YawUpdater extends PreDrawCallback {
    final DockScene scene;

    /**
     * Constructs a callback with the given state.
     *
     * @param scene The state to update.
     */
    YawUpdater(DockScene scene) {
        this.scene = scene;
    }

    @Override
    public void invoke() {
        // Adds a full turn per unit of the scene alpha on top of the touch angle.
        float targetAngle = scene.angle + (scene.getAlpha() * 360);
        // Choosing the nearest equivalent angle keeps the spring from unwinding a full turn when
        // the target wraps past 360.
        float next_angle = NextAngleFunction.nearestAngle(scene.yawAnimator.getValue(), targetAngle);
        scene.yawAnimator.setTargetValue(next_angle);
        scene.yawAnimator.step();
        scene.rootNode.getRotation().y = scene.yawAnimator.getValue();
        // Tilt has no wrapping; its target is set only by TiltSensorListener.
        scene.tiltAnimator.step();
        scene.rootNode.getRotation().x = scene.tiltAnimator.getValue();
    }
}
