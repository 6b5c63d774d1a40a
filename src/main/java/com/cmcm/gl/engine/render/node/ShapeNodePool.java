/*
 * Creates ShapeNode instances for the pool and gives each the engine instance as context; no debug
 * counter is incremented.
 */
package com.cmcm.gl.engine.render.node;

import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.pool.ObjectPool;

class ShapeNodePool extends ObjectPool {

    @Override
    public ShapeNode create() {
        ShapeNode node = new ShapeNode();
        node.context = GLEngine.getInstance();
        return node;
    }

}
