/*
 * Mutable three-float vector: set, add and multiply change it in place, subtract builds a new
 * vector from two inputs, and each rotate method turns it about one axis.
 */
package com.cmcm.gl.engine.geometry;

/**
 * Three-component vector (x, y, z) used for positions, rotations, scales and normals.
 */
public class Vector3 {
    public float x;
    public float y;
    public float z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Returns a new vector equal to a minus b and leaves both inputs unchanged.
     */
    public static Vector3 subtract(Vector3 a, Vector3 b) {
        return new Vector3(a.x - b.x, a.y - b.y, a.z - b.z);
    }

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void set(Vector3 v) {
        set(v.x, v.y, v.z);
    }

    public void reset() {
        set(0f, 0f, 0f);
    }

    public void add(Vector3 v) {
        x += v.x;
        y += v.y;
        z += v.z;
    }

    public void multiply(float f) {
        x *= f;
        y *= f;
        z *= f;
    }

    // Rotations are in radians, counter-clockwise about the named axis.
    public void rotateX(float angle) {
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        // The new y is held in a local because the z line still needs the old y; with angle pi/2,
        // (0, 1, 0) becomes about (0, 0, 1).
        float ny = y * cos - z * sin;
        z = y * sin + z * cos;
        y = ny;
    }

    public void rotateY(float angle) {
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float nx = x * cos + z * sin;
        z = z * cos - x * sin;
        x = nx;
    }

    public void rotateZ(float angle) {
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float nx = x * cos - y * sin;
        y = x * sin + y * cos;
        x = nx;
    }
}
