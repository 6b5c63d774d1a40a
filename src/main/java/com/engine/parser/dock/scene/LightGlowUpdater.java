package com.engine.parser.dock.scene;

import com.engine.parser.node.PreDrawCallback;
import com.engine.parser.node.RectNode;

/**
 * The pre-draw callback that slowly spins the light node.
 */
class LightGlowUpdater extends PreDrawCallback {
    final DockScene scene;
    final RectNode lightPlane;

    /**
     * Constructs a callback.
     *
     * @param scene The state of the parent scene.
     * @param light The plan node representing the light glow.
     */
    LightGlowUpdater(DockScene scene, RectNode light) {
        this.scene = scene;
        this.lightPlane = light;
    }

    @Override
    public void invoke() {
        // Adds 0.2 degrees per frame with no wrap.
        lightPlane.getRotation().z = (float) (lightPlane.getRotation().z + 0.2d);
    }
}
