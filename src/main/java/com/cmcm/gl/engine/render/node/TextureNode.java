package com.cmcm.gl.engine.render.node;

import com.cmcm.gl.engine.graphics.buffer.TexCoordBuffer;
import com.cmcm.gl.engine.graphics.buffer.VertexBuffer;

/**
 * Pooled mesh node with a growable VertexBuffer and TexCoordBuffer, each starting with capacity
 * 16.
 */
public class TextureNode extends MeshNode {

    private static TextureNodePool pool = new TextureNodePool();


    public VertexBuffer vertices = new VertexBuffer(16);
    public TexCoordBuffer texCoords = new TexCoordBuffer(16);


    public static void recycle(TextureNode node) {
        node.reset();
        pool.release(node);
    }

    public static TextureNode obtainTextureNode() {
        return (TextureNode) pool.acquire();
    }

    @Override
    public void update() {
        // Recycles the node; the vertex and texture coordinate buffers are not cleared by reset,
        // so old contents carry over into the next use.
        recycle(this);
    }


}
