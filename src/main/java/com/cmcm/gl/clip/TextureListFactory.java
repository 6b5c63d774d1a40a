/*
 * Supplies the pool's objects: create() builds a new TextureList on each call.
 */
package com.cmcm.gl.clip;

import com.cmcm.gl.engine.pool.ObjectPool;

/**
 * Pool that makes fresh TextureList objects.
 */
class TextureListFactory extends ObjectPool {

    public TextureList newTextureList() {
        return new TextureList();
    }

    @Override
    public Object create() {
        return newTextureList();
    }
}
