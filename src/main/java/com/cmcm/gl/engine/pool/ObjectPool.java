package com.cmcm.gl.engine.pool;

import java.util.ArrayList;

/**
 * Free list of reusable objects: acquire hands out a released object, or a new one from create().
 */
public abstract class ObjectPool {
    private final ArrayList<Object> free = new ArrayList<Object>();

    public abstract Object create();

    public Object acquire() {
        int n = free.size();
        // Hands back the most recently released object first. An empty free list falls back to
        // create().
        return n == 0 ? create() : free.remove(n - 1);
    }

    public void release(Object object) {
        free.add(object);
    }
}
