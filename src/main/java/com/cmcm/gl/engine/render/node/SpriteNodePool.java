/*
 * Creates SpriteNode instances for the pool and counts each new one in
 * RenderDebug.clipContextCount.
 */
package com.cmcm.gl.engine.render.node;

import com.cmcm.gl.d.render.RenderDebug;
import com.cmcm.gl.engine.pool.ObjectPool;

class SpriteNodePool extends ObjectPool {

    @Override
    public SpriteNode create() {
        RenderDebug.clipContextCount++;
        return new SpriteNode();
    }

}
