/*
 * Bridges visibility events to a scene object's script: showing runs its onDesktopEffectStart list
 * and hiding runs onDesktopEffectEnd, both under the owner's command id.
 */
package com.engine.parser.node;

import com.engine.parser.function.VisibilityListener;

class DesktopEffectHandler extends VisibilityListener {
    final SceneObject owner;

    DesktopEffectHandler(SceneObject sceneObject) {
        this.owner = sceneObject;
    }

    @Override
    public void onShown() {
        owner.script.runList(owner.scriptId, owner.scriptName, "onDesktopEffectStart");
    }

    @Override
    public void onHidden() {
        owner.script.runList(owner.scriptId, owner.scriptName, "onDesktopEffectEnd");
    }

}
