/*
 * Supplies new RenderJob instances to the pool used by RenderJob.obtain.
 */
package com.cmcm.gl.engine.render.job;

import com.cmcm.gl.engine.pool.ObjectPool;

class RenderJobPool extends ObjectPool {

    @Override
    public RenderJob create() {
        return new RenderJob();
    }

}
