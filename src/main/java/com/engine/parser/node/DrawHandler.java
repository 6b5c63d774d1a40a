/*
 * Draw hook that hands the owner's drawing to its script list named onDraw.
 */
package com.engine.parser.node;

class DrawHandler extends DrawCallback {
    final SceneObject owner;

    DrawHandler(SceneObject sceneObject) {
        this.owner = sceneObject;
    }

    @Override
    public void invoke() {
        owner.script.runList(owner.scriptId, owner.scriptName, "onDraw");
    }

}
