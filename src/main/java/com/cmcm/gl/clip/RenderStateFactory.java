package com.cmcm.gl.clip;

import com.cmcm.gl.engine.pool.ObjectPool;

/**
 * Pool of RenderState objects; prepare() must be called before one is used.
 */
class RenderStateFactory extends ObjectPool {

    public RenderState newRenderState() {
        return new RenderState();
    }

    @Override
    public Object create() {
        return newRenderState();
    }
}
