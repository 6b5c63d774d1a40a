package com.cmcm.gl.clip;

import com.cmcm.gl.engine.pool.ObjectPool;

/**
 * Pool that makes fresh RenderableList objects.
 */
class RenderableListFactory extends ObjectPool {

    public RenderableList newRenderableList() {
        return new RenderableList();
    }

    @Override
    public Object create() {
        return newRenderableList();
    }
}
