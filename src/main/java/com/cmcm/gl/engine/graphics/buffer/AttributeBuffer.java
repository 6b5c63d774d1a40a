package com.cmcm.gl.engine.graphics.buffer;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A per-vertex float attribute store of a fixed number of components per vertex, kept in a
 * direct FloatBuffer whose limit is its capacity, with a dirty flag and an optional GL buffer.
 * Writing past the capacity grows the store.
 */
public abstract class AttributeBuffer {
    protected final int components;
    protected FloatBuffer buffer;
    private float[] data;
    private int size;
    private boolean dirty;
    private int bufferId;

    protected AttributeBuffer(int count, int components) {
        this.components = components;
        // There is room for at least one vertex, so a count of 0 still allocates.
        this.buffer = allocate(Math.max(count, 1) * components);
    }

    static FloatBuffer allocate(int floats) {
        return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /** Number of vertices written so far. */
    public int size() {
        return size;
    }

    public FloatBuffer getBuffer() {
        return buffer;
    }

    /**
     * A float[] copy of the store; the caller may change it and then call upload(), which copies
     * it back before it goes to GL.
     */
    public float[] getData() {
        if (data == null) {
            // The array is made once and kept in step by put(), so later writes show up in it too.
            data = new float[buffer.capacity()];
            buffer.position(0);
            buffer.get(data);
            buffer.position(0);
        }
        return data;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void markDirty() {
        dirty = true;
    }

    public int getBufferId() {
        return bufferId;
    }

    /** Copies the store into its GL array buffer (created on first use) and clears the dirty flag. */
    public void upload() {
        // Edits made to the array are written back first, so they win over the FloatBuffer.
        if (data != null) {
            buffer.position(0);
            buffer.put(data);
        }
        buffer.position(0);
        if (bufferId == 0) {
            int[] ids = new int[1];
            GLES20.glGenBuffers(1, ids, 0);
            bufferId = ids[0];
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferId);
        // Sends the whole capacity, not just size() vertices. A GL context must be current on this
        // thread.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, buffer.capacity() * 4, buffer, GLES20.GL_DYNAMIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        dirty = false;
    }

    protected float get(int index, int component) {
        return buffer.get(index * components + component);
    }

    protected void put(int index, int component, float value) {
        int at = index * components + component;
        if (at >= buffer.capacity()) {
            // Doubles the capacity, or more if one write jumps far ahead. With capacity 12 and
            // three components, index 4 writes float 12 and grows the store to 24.
            FloatBuffer grown = allocate(Math.max(buffer.capacity() * 2, at + components));
            buffer.position(0);
            // The relative put copies from position 0 to the limit, which is the old capacity.
            grown.put(buffer);
            grown.position(0);
            buffer = grown;
            if (data != null) {
                data = java.util.Arrays.copyOf(data, grown.capacity());
            }
        }
        buffer.put(at, value);
        if (data != null) {
            data[at] = value;
        }
        // size counts up to the highest vertex written, so gaps count too: writing only index 5
        // gives a size of 6.
        if (index >= size) {
            size = index + 1;
        }
        dirty = true;
    }
}
