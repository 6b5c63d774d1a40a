package com.cmcm.gl.engine.matrix;

import android.opengl.Matrix;

/**
 * Global matrices shared by the renderers and drawing code, plus the model-matrix stack. The
 * renderer writes projection, view and view-projection; objects push, transform and pop the stack,
 * whose top sits at modelMatrixOffset in modelMatrixStack, and build mvpMatrix from it.
 */
public class Matrices {
    private static final int STACK_DEPTH = 32;

    public static final float[] projectionMatrix = new float[16];
    public static final float[] inverseProjectionMatrix = new float[16];
    public static final float[] viewMatrix = new float[16];
    public static final float[] viewProjectionMatrix = new float[16];
    public static final float[] mvpMatrix = new float[16];
    public static final float[] identity = new float[16];
    public static final float[] modelMatrixStack = new float[16 * STACK_DEPTH];
    public static int modelMatrixOffset;
    /** Alpha accumulated by apply() and setAlpha(), one entry per stack level (0..1). */
    private static final float[] alphaStack = new float[STACK_DEPTH];
    private static final float[] temp = new float[16];

    static {
        Matrix.setIdentityM(identity, 0);
    }

    public static void init() {
        Matrix.setIdentityM(projectionMatrix, 0);
        Matrix.setIdentityM(inverseProjectionMatrix, 0);
        Matrix.setIdentityM(viewMatrix, 0);
        Matrix.setIdentityM(viewProjectionMatrix, 0);
        Matrix.setIdentityM(mvpMatrix, 0);
        update();
    }

    /** Starts a frame: the stack holds one identity matrix with full alpha. */
    public static void update() {
        modelMatrixOffset = 0;
        // Only the bottom level is reset; push() fills each higher level before it is used.
        Matrix.setIdentityM(modelMatrixStack, 0);
        alphaStack[0] = 1f;
    }

    /** Copies the top matrix and alpha one level up. */
    public static void push() {
        // The stack holds 32 levels, so at most 31 pushes may be open at once.
        System.arraycopy(modelMatrixStack, modelMatrixOffset, modelMatrixStack, modelMatrixOffset + 16, 16);
        // modelMatrixOffset counts floats, 16 per level, so dividing by 16 gives the level index.
        int level = modelMatrixOffset / 16;
        alphaStack[level + 1] = alphaStack[level];
        modelMatrixOffset += 16;
    }

    public static void pop() {
        // Nothing is restored: the level below still holds the matrix and alpha it had before the
        // push.
        modelMatrixOffset -= 16;
    }

    public static void translate(float x, float y, float z) {
        Matrix.translateM(modelMatrixStack, modelMatrixOffset, x, y, z);
    }

    /** Angle in degrees about the axis (x, y, z). */
    public static void rotate(float angle, float x, float y, float z) {
        Matrix.rotateM(modelMatrixStack, modelMatrixOffset, angle, x, y, z);
    }

    public static void scale(float x, float y, float z) {
        Matrix.scaleM(modelMatrixStack, modelMatrixOffset, x, y, z);
    }

    /** Multiplies the top matrix by transform and the top alpha by alpha, an alpha of 0..255. */
    public static void apply(float alpha, float[] transform) {
        // The top becomes top x transform, so the transform acts in local space. temp is needed
        // because multiplyMM's result must not overlap an input.
        Matrix.multiplyMM(temp, 0, modelMatrixStack, modelMatrixOffset, transform, 0);
        System.arraycopy(temp, 0, modelMatrixStack, modelMatrixOffset, 16);
        // An alpha of 128 on a level at 1.0 leaves about 0.5.
        alphaStack[modelMatrixOffset / 16] *= alpha / 255f;
    }

    /** Loads matrix as the top of the stack with an alpha of 0..255. */
    public static void setAlpha(float[] matrix, float alpha) {
        System.arraycopy(matrix, 0, modelMatrixStack, modelMatrixOffset, 16);
        // This replaces the alpha rather than multiplying it, so the parent's alpha is dropped.
        alphaStack[modelMatrixOffset / 16] = alpha / 255f;
    }

    /** Alpha of the top of the stack, 0..1. */
    public static float getAlpha() {
        return alphaStack[modelMatrixOffset / 16];
    }
}
