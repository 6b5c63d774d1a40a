package com.cmcm.gl.view;

import android.content.Context;
import android.view.View;

import com.cmcm.gl.engine.node.RenderNode;

/**
 * Stand-in for the host GL view toolkit's view class (com.cmcm.gl.view.GLView), not part of this
 * project: only the members this project calls.
 */
public class GLView extends View {

    /**
     * Per-window drawing data the renderer fills in before it records a frame.
     */
    public static class AttachInfo {
        public long mDrawingTime;
    }

    public GLView(Context context) {
        super(context);
    }

    /**
     * Records the view tree into its display list and returns it; the stand-in has no content.
     */
    public RenderNode updateViewTreeDisplayList() {
        return null;
    }
}
