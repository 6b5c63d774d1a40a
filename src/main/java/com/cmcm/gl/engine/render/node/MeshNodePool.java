/*
 * Creates MeshNode instances for the pool, counts each in RenderDebug.modelContextCount and gives
 * it the engine instance as context.
 */
package com.cmcm.gl.engine.render.node;

import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.d.render.RenderDebug;
import com.cmcm.gl.engine.pool.ObjectPool;

class MeshNodePool extends ObjectPool {


    @Override
    public MeshNode create() {
        RenderDebug.modelContextCount++;
        MeshNode node = new MeshNode();
        node.context = GLEngine.getInstance();
        return node;
    }

}
