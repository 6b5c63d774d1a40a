/*
 * Pool subclass whose create hook returns a new ClipNode on each call, for StencilClipper's node
 * pool.
 */
package com.cmcm.gl.clip;

import com.cmcm.gl.engine.pool.ObjectPool;
import com.cmcm.gl.engine.region.ClipNode;

class ClipNodeFactory extends ObjectPool {

    public ClipNode newNode() {
        return new ClipNode();
    }

    @Override
    public Object create() {
        return newNode();
    }
}
