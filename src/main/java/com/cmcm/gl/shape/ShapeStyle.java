package com.cmcm.gl.shape;

import com.cmcm.gl.engine.pool.ObjectPool;

/**
 * Pooled per-draw style of a Shape (AssistShape.addShapeOpWithStyle): a colour that replaces the
 * shape's own. ImageNode recycles it when the node is recycled.
 */
public class ShapeStyle {
    private static final ObjectPool pool = new ObjectPool() {
        @Override
        public ShapeStyle create() {
            return new ShapeStyle();
        }
    };

    public int color;

    public static ShapeStyle obtain(int color) {
        // The colour is set on every obtain, so a reused instance carries none of its last use.
        ShapeStyle style = (ShapeStyle) pool.acquire();
        style.color = color;
        return style;
    }

    /**
     * The instance must not be used after this; the pool hands it out again.
     */
    public void recycle() {
        pool.release(this);
    }
}
