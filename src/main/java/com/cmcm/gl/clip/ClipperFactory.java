/*
 * Pool subclass whose create hook returns a new StencilClipper on each call, for RenderState.
 */
package com.cmcm.gl.clip;

import com.cmcm.gl.engine.pool.ObjectPool;

class ClipperFactory extends ObjectPool {

    public StencilClipper newClipper() {
        return new StencilClipper();
    }

    @Override
    public Object create() {
        return newClipper();
    }
}
