/*
 * Thin wrappers that pass offset 0 to android.opengl.Matrix and transform the 16-float matrix m in
 * place.
 */
package com.cmcm.gl.engine.math;

import android.opengl.Matrix;

/**
 * android.opengl.Matrix operations on a matrix at offset 0.
 */
public class DrawMath {
    public static void translateM(float[] m, float x, float y, float z) {
        Matrix.translateM(m, 0, x, y, z);
    }

    public static void scaleM(float[] m, float x, float y, float z) {
        Matrix.scaleM(m, 0, x, y, z);
    }
}
