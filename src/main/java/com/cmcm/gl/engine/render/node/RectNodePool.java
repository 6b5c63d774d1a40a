/*
 * Creates RectNode instances for the pool and counts each new one in RenderDebug.rnContextCount.
 */
package com.cmcm.gl.engine.render.node;

import com.cmcm.gl.d.render.RenderDebug;
import com.cmcm.gl.engine.pool.ObjectPool;

class RectNodePool extends ObjectPool {

    @Override
    public RectNode create() {
        RenderDebug.rnContextCount++;
        return new RectNode();
    }

}
