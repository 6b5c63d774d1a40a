/*
 * Turns gravity sensor readings into the target of the scene's tilt spring. YawUpdater steps that
 * spring and applies it as the root's X rotation.
 */
package com.engine.parser.dock.scene;

import com.engine.parser.function.SensorTarget;

/**
 * The listener which listens for device tilt events.
 */
class TiltSensorListener extends SensorTarget {
    final DockScene scene;

    /**
     * Constructs a listener with the given state.
     *
     * @param scene The state to update.
     */
    TiltSensorListener(DockScene scene) {
        this.scene = scene;
    }

    @Override
    public void onSensorValues(float[] positionVector) {
        if (positionVector != null) {
            float pitch = positionVector[1];
            float roll = positionVector[2];
            // Negative pitch is clamped to zero, and when roll is negative, pitch is raised to at
            // least 9.
            if (pitch < 0.0f) {
                pitch = 0.0f;
            }
            float validPitch = pitch;
            if (roll < 0.0f) {
                if (validPitch < 9.0f) {
                    pitch = 9.0f;
                } else {
                    pitch = validPitch;
                }
            } else {
                pitch = validPitch;
            }
            // Maps pitch to degrees around 9.78. For example, pitch 0 with positive roll gives
            // 88.02, and pitch 9 with roll of zero or below gives -7.02.
            float targetValue = roll > 0.0f ? ((9.78f - pitch) * 90.0f) / 10.0f : ((pitch - 9.78f) * 90.0f) / 10.0f;
            scene.tiltAnimator.setTargetValue(targetValue);
        }
    }
}
