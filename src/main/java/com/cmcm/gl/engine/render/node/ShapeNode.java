package com.cmcm.gl.engine.render.node;

import com.cmcm.gl.draw.texture.ShadedRect;

/**
 * Pooled mesh node holding a ShadedRect; reset clears it along with the MeshNode state.
 */
public class ShapeNode extends MeshNode {

    private static ShapeNodePool pool = new ShapeNodePool();

    public ShadedRect shape;


    public static void recycle(ShapeNode node) {
        node.reset();
        pool.release(node);
    }

    public static ShapeNode obtainShapeNode() {
        return (ShapeNode) pool.acquire();
    }

    @Override
    public void update() {
        // Recycles this node, so callers must drop their reference after update().
        recycle(this);
    }

    public void setShape(ShadedRect shape) {
        this.shape = shape;
    }

    @Override
    public void reset() {
        super.reset();
        shape = null;
    }
}
