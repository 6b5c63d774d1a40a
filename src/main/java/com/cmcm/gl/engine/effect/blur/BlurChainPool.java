/*
 * Supplies new BlurChain instances to the pool used by BlurChain.obtain.
 */
package com.cmcm.gl.engine.effect.blur;

import com.cmcm.gl.engine.pool.ObjectPool;

class BlurChainPool extends ObjectPool {

    @Override
    public BlurChain create() {
        return new BlurChain();
    }

}
