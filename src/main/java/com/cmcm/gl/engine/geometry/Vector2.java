package com.cmcm.gl.engine.geometry;

/**
 * Three-component vector (x, y, z) used for positions, rotations, scales and normals.
 */
public class Vector2 {
    public float x;
    public float y;
    public float z;

    public Vector2() {
    }

    public Vector2(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static Vector2 subtract(Vector2 a, Vector2 b) {
        return new Vector2(a.x - b.x, a.y - b.y, a.z - b.z);
    }

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void set(Vector2 v) {
        set(v.x, v.y, v.z);
    }

    public void reset() {
        set(0f, 0f, 0f);
    }

    public void add(Vector2 v) {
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
