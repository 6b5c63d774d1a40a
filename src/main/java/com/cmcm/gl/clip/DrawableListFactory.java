/*
 * Pool subclass whose create hook returns a new DrawableList on each call, for RenderState.
 */
package com.cmcm.gl.clip;

import com.cmcm.gl.engine.pool.ObjectPool;

class DrawableListFactory extends ObjectPool {

    public DrawableList newDrawableList() {
        return new DrawableList();
    }

    @Override
    public Object create() {
        return newDrawableList();
    }
}
