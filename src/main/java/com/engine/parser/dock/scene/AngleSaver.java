package com.engine.parser.dock.scene;

import com.engine.parser.function.IconDragListener;

/**
 * The listener which saves the current angle when an icon drag starts, for use
 * with smooth rotation.
 */
class AngleSaver extends IconDragListener {
    final DockScene scene;

    /**
     * Constructs a listener with the given state.
     *
     * @param scene The state to update.
     */
    AngleSaver(DockScene scene) {
        this.scene = scene;
    }

    @Override
    public void onStart() {
        // Anchors the drag so DockScene.pushState measures rotation from the angle at touch start.
        scene.baseAngle = scene.angle;
    }

    /**
     * A drag end keeps the last angle; nothing is reset.
     */
    @Override
    public void onEnd() {
    }
}
