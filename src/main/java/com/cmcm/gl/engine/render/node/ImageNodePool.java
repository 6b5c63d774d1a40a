/*
 * Creates ImageNode instances for the pool and counts each new one in
 * RenderDebug.commandContextCount.
 */
package com.cmcm.gl.engine.render.node;

import com.cmcm.gl.d.render.RenderDebug;
import com.cmcm.gl.engine.pool.ObjectPool;

class ImageNodePool extends ObjectPool {


    @Override
    public ImageNode create() {
        RenderDebug.commandContextCount++;
        return new ImageNode();
    }
}
