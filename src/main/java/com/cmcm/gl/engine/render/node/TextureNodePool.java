/*
 * Creates TextureNode instances for the pool with the engine instance as context. Each new node is
 * counted both in RenderDebug.npContextCount and in this pool's static createdCount.
 */
package com.cmcm.gl.engine.render.node;

import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.d.render.RenderDebug;
import com.cmcm.gl.engine.pool.ObjectPool;

class TextureNodePool extends ObjectPool {
    public static int createdCount = 0;

    @Override
    public TextureNode create() {
        RenderDebug.npContextCount++;

        TextureNode node = new TextureNode();
        node.context = GLEngine.getInstance();

        createdCount++;
        return node;
    }

}
