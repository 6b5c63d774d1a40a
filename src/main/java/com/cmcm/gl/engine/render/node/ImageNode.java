package com.cmcm.gl.engine.render.node;

import com.cmcm.gl.shape.Shape;
import com.cmcm.gl.shape.ShapeStyle;

/**
 * Pooled mesh node carrying a shape and a style; recycling also recycles the style.
 */
public class ImageNode extends MeshNode {

    private static ImageNodePool pool = new ImageNodePool();

    public Shape shape;
    public ShapeStyle style;


    public static void recycle(ImageNode node) {
        node.reset();
        pool.release(node);
    }

    public static ImageNode obtainImageNode() {
        return (ImageNode) pool.acquire();
    }

    @Override
    public void update() {
        // Returns this node to the pool; any reference held after update() points at a reused
        // instance.
        recycle(this);
    }

    @Override
    public void draw() {
        if (shape != null) {
            shape.prepare(this);
        }
    }

    @Override
    public void reset() {
        shape = null;
        // The style is recycled here, so it must not be shared with another live node.
        if (style != null) {
            style.recycle();
            style = null;
        }
        // Subclass fields are cleared before the MeshNode state is reset.
        super.reset();
    }


}
