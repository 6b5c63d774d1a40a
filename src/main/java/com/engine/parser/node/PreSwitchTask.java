/*
 * Task that runs the owning SwitchNode's onPreSwitch script list under its script id and name.
 */
package com.engine.parser.node;

class PreSwitchTask extends Task {
    final SwitchNode owner;

    PreSwitchTask(SwitchNode owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.script.runList(this.owner.scriptId, this.owner.scriptName, "onPreSwitch");
    }
}
