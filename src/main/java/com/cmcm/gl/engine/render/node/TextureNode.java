package com.cmcm.gl.engine.render.node;

import com.cmcm.gl.engine.util.array.FloatList;
import com.cmcm.gl.engine.util.array.ShortList;

/**
 * Pooled mesh node with growable vertex and index lists, each starting with capacity 16.
 */
public class TextureNode extends MeshNode {

    private static TextureNodePool pool = new TextureNodePool();


    public FloatList vertices = new FloatList(16);
    public ShortList indices = new ShortList(16);


    public static void recycle(TextureNode node) {
        node.reset();
        pool.release(node);
    }

    public static TextureNode obtainTextureNode() {
        return (TextureNode) pool.acquire();
    }

    @Override
    public void update() {
        // Recycles the node; the vertex and index lists are not cleared by reset, so old contents
        // carry over into the next use.
        recycle(this);
    }


}
