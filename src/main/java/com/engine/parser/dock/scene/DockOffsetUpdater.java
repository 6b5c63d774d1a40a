package com.engine.parser.dock.scene;

import com.engine.parser.node.ObjModelNode;
import com.engine.parser.node.PreDrawCallback;

/**
 * The pre-draw callback responsible for keeping the dock model at a fixed
 * offset from the base position.
 */
class DockOffsetUpdater extends PreDrawCallback {
    final DockScene scene;
    final ObjModelNode dockModel;
    private float heightDiff;

    /**
     * Constructs a callback.
     *
     * @param scene The state of the parent scene. Used to match scene movement.
     * @param dock The model node of the dock.
     */
    DockOffsetUpdater(DockScene scene, ObjModelNode dock) {
        this.scene = scene;
        this.dockModel = dock;
        // Computed once at construction, like the bottom plane's offset.
        heightDiff = scene.host.getVariableStore().toPixels(310);
    }

    @Override
    public void invoke() {
        dockModel.getPosition().y = scene.host.getVariableStore().getCanvasBottom() + heightDiff;
    }
}
