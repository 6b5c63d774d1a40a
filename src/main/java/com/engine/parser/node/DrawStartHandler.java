/*
 * Pre-draw hook running the owner's onDrawStart script list on each visible dispatchDraw, before
 * the draw hook or default draw.
 */
package com.engine.parser.node;

class DrawStartHandler extends PreDrawCallback {
    final SceneObject owner;

    DrawStartHandler(SceneObject paramSceneObject) {
        this.owner = paramSceneObject;
    }

    @Override
    public void invoke() {

        this.owner.script.runList(this.owner.scriptId, this.owner.scriptName, "onDrawStart");
    }

}
