package com.cmcm.gl.draw.transform;

import android.graphics.RectF;
import android.opengl.Matrix;

import com.cmcm.gl.engine.matrix.Matrices;
import com.cmcm.gl.engine.node.RenderNode;

/**
 * The state a display list is replayed with: the parent matrix its nodes are multiplied with, the
 * inherited alpha, the two-sided flag and the canvas state that maps node coordinates to screen
 * pixels for visibility and clip checks.
 */
public class DrawTransform {
    /**
     * View-projection times transformMatrix; nodes compute world = matrix x local.
     */
    public final float[] matrix = new float[16];
    /**
     * Model transform of the list being replayed; identity for the root.
     */
    public final float[] transformMatrix = new float[16];
    /**
     * reset sets it to true.
     */
    public boolean dirty = true;
    public float alpha = 1.0f;
    public boolean twoSided = false;
    /**
     * Skips the screen-bounds check, so every node counts as fully visible.
     */
    public boolean skipCheck = false;
    public float offsetX;
    public float offsetY;
    public final CanvasState canvasState = new CanvasState();
    /**
     * The render node whose list is being replayed.
     */
    public RenderNode child;

    /**
     * Screen mapping of the replayed list: pixels per unit, the screen position of its origin and
     * the area still visible after the clips met so far.
     */
    public static class CanvasState {
        public float scaleX = 1.0f;
        public float scaleY = 1.0f;
        public final float[] offset = new float[2];
        public final RectF visibleArea = new RectF();

        /**
         * Narrows the visible area to rect; nothing stays visible when they do not overlap.
         */
        public void clipRect(RectF rect) {
            // RectF.intersect leaves the rect unchanged when there is no overlap, so it is emptied
            // explicitly.
            if (!visibleArea.intersect(rect)) {
                visibleArea.setEmpty();
            }
        }
    }

    /**
     * Starts a replay of a width x height list at the screen origin.
     */
    public void reset(RenderNode root, int width, int height) {
        Matrix.setIdentityM(transformMatrix, 0);
        // After identity, matrix equals the view-projection matrix.
        updateMatrix();
        dirty = true;
        alpha = 1.0f;
        twoSided = false;
        skipCheck = false;
        offsetX = 0;
        offsetY = 0;
        canvasState.scaleX = 1.0f;
        canvasState.scaleY = 1.0f;
        canvasState.offset[0] = 0;
        canvasState.offset[1] = 0;
        // The whole list is visible until a clip narrows it.
        canvasState.visibleArea.set(0, 0, width, height);
        child = root;
    }

    public void updateMatrix() {
        // Computes viewProjection times transformMatrix, so transformMatrix is applied first; call
        // again after either one changes.
        Matrix.multiplyMM(matrix, 0, Matrices.viewProjectionMatrix, 0, transformMatrix, 0);
    }
}
