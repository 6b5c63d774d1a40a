package com.cmcm.gl.engine.render.node;

import com.cmcm.gl.engine.node.RenderNode;

/**
 * Pooled axis-aligned rectangle with an optional render node; draw() does nothing.
 */
public class RectNode extends Renderable {

    private static RectNodePool pool = new RectNodePool();
    public float left;
    public float top;
    public float right;
    public float bottom;
    public RenderNode renderNode;

    public static void recycle(RectNode node) {
        node.reset();
        pool.release(node);
    }

    public static RectNode obtain() {
        return (RectNode) pool.acquire();
    }

    @Override
    public void update() {
        // Returns this node to the pool; only renderNode is cleared, so coordinates keep their old
        // values.
        recycle(this);
    }

    public void reset() {
        renderNode = null;
    }

    @Override
    public void draw() {
    }

}
