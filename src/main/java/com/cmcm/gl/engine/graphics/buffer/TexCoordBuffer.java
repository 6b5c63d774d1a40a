/*
 * Stores u and v at 2*index and 2*index+1 in the inherited store. Each setter goes through put(),
 * so writing past the end grows the store, raises size() and marks it dirty.
 */
package com.cmcm.gl.engine.graphics.buffer;

/**
 * Texture coordinates, two floats (u, v) per vertex.
 */
public class TexCoordBuffer extends AttributeBuffer {

    public TexCoordBuffer(int count) {
        super(count, 2);
    }

    public void set(int index, float u, float v) {
        put(index, 0, u);
        put(index, 1, v);
    }

    public float getU(int index) {
        return get(index, 0);
    }

    public float getV(int index) {
        return get(index, 1);
    }

    public void setU(int index, float u) {
        put(index, 0, u);
    }

    public void setV(int index, float v) {
        put(index, 1, v);
    }
}
