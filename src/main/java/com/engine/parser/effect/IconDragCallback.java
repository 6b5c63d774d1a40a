/*
 * Turns icon drag start and end into runs of a CoreEffect's "onIconStartDrag" and "onIconEndDrag"
 * lists; bind attaches it only when the start list exists.
 */
package com.engine.parser.effect;

import com.engine.parser.function.IconDragListener;

class IconDragCallback extends IconDragListener {
    final CoreEffect host;

    IconDragCallback(CoreEffect wallpaper) {
        this.host = wallpaper;
    }

    @Override
    public void onStart() {
        this.host.script.runList(this.host.scriptId, this.host.modelName, "onIconStartDrag");
    }

    @Override
    public void onEnd() {
        this.host.script.runList(this.host.scriptId, this.host.modelName, "onIconEndDrag");
    }
}
