/*
 * Turns icon drag start and end events into runs of the owner scene object's onIconStartDrag and
 * onIconEndDrag script lists, sharing its command id.
 */
package com.engine.parser.node;

import com.engine.parser.function.IconDragListener;

class IconDragHandler extends IconDragListener {
    final SceneObject owner;

    IconDragHandler(SceneObject sceneObject) {
        this.owner = sceneObject;
    }

    @Override
    public void onStart() {

        owner.script.runList(owner.scriptId, owner.scriptName, "onIconStartDrag");
    }

    @Override
    public void onEnd() {
        owner.script.runList(owner.scriptId, owner.scriptName, "onIconEndDrag");
    }

}
