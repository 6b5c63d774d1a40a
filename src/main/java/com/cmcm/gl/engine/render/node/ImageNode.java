package com.cmcm.gl.engine.render.node;

import com.cmcm.gl.shape.Shape;
import com.cmcm.gl.shape.ShapeStyle;

/**
 * Pooled mesh node carrying a loader and an effect; recycling also recycles the effect.
 */
public class ImageNode extends MeshNode {

    private static ImageNodePool pool = new ImageNodePool();

    public Shape loader;
    public ShapeStyle effect;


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
        if (loader != null) {
            loader.prepare(this);
        }
    }

    @Override
    public void reset() {
        loader = null;
        // The effect is recycled here, so it must not be shared with another live node.
        if (effect != null) {
            effect.recycle();
            effect = null;
        }
        // Subclass fields are cleared before the MeshNode state is reset.
        super.reset();
    }


}
