/*
 * Stores x, y and z at 3*index onward in the inherited store and reads them back one at a time or
 * as a fresh Vector3. The constructor can also allocate a separate texture coordinate buffer of
 * two floats per vertex.
 */
package com.cmcm.gl.engine.graphics.buffer;

import com.cmcm.gl.engine.geometry.Vector3;

import java.nio.FloatBuffer;

/**
 * Vertex positions (or normals), three floats per vertex. Subclasses that build their own
 * geometry may ask for a texture coordinate buffer alongside (two floats per vertex).
 */
public class VertexBuffer extends AttributeBuffer {
    protected FloatBuffer positionBuffer;
    protected FloatBuffer texCoordBuffer;

    public VertexBuffer(int count) {
        this(count, false);
    }

    public VertexBuffer(int count, boolean withTexCoords) {
        super(count, 3);
        positionBuffer = buffer;
        if (withTexCoords) {
            // With count 0, Math.max still sizes the buffer for one vertex, which is two floats.
            texCoordBuffer = allocate(Math.max(count, 1) * 2);
        }
    }

    public Vector3 get(int index) {
        // Each call allocates a new Vector3, so changing it leaves the stored vertex untouched.
        return new Vector3(get(index, 0), get(index, 1), get(index, 2));
    }

    public float getX(int index) {
        return get(index, 0);
    }

    public float getY(int index) {
        return get(index, 1);
    }

    public void set(int index, float x, float y, float z) {
        put(index, 0, x);
        put(index, 1, y);
        put(index, 2, z);
    }

    public void set(int index, Vector3 v) {
        set(index, v.x, v.y, v.z);
    }

    public void setX(int index, float x) {
        put(index, 0, x);
    }

    public void setY(int index, float y) {
        put(index, 1, y);
    }

    public void setZ(int index, float z) {
        put(index, 2, z);
    }
}
