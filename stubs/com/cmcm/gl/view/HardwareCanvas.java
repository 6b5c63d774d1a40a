package com.cmcm.gl.view;

import com.cmcm.gl.engine.node.RenderNode;

/**
 * Stand-in for the host GL view toolkit's hardware canvas (com.cmcm.gl.view.HardwareCanvas), not
 * part of this project: only the members this project calls.
 */
public abstract class HardwareCanvas {

    public abstract int save();

    public abstract void restoreToCount(int saveCount);

    public abstract void drawRenderNode(RenderNode renderNode);
}
