package com.cmcm.gl.engine.geom;

/**
 * One triangle, as three vertex indices.
 */
public class Face {
    public int a;
    public int b;
    public int c;

    public Face(int a, int b, int c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
