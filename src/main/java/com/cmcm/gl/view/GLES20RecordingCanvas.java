package com.cmcm.gl.view;

import android.graphics.Paint;
import android.opengl.Matrix;

import com.cmcm.gl.draw.assist.TextureDrawer;
import com.cmcm.gl.draw.assist.TransformOps;
import com.cmcm.gl.engine.cache.TextEntry;
import com.cmcm.gl.engine.node.RenderNode;
import com.cmcm.gl.engine.render.job.RenderJob;

/**
 * Canvas of a render node: it records draw operations as RenderJobs into the node and keeps the
 * canvas matrix stack. The matrix is in GL orientation (y up), so translate(x, y) moves by -y.
 */
public class GLES20RecordingCanvas extends HardwareCanvas {

    /**
     * The matrix stack: the current matrix is the 16 floats of values from offset.
     */
    public static class CanvasMatrix {
        /**
         * Room for eight matrices at first; save doubles it when full.
         */
        public float[] values = new float[16 * 8];
        public int offset;
    }

    private final RenderNode renderNode;
    private final CanvasMatrix canvasMatrix = new CanvasMatrix();
    private int width;
    private int height;

    public GLES20RecordingCanvas(RenderNode renderNode) {
        this.renderNode = renderNode;
    }

    /**
     * Starts a recording of width x height with an identity matrix and an empty save stack.
     */
    public void begin(int width, int height) {
        this.width = width;
        this.height = height;
        canvasMatrix.offset = 0;
        // Only the base slot is reset; deeper slots are written by save before they are used.
        Matrix.setIdentityM(canvasMatrix.values, 0);
    }

    public void addOp(RenderJob job) {
        renderNode.addOp(job);
    }

    public CanvasMatrix getCanvasMatrix() {
        return canvasMatrix;
    }

    public RenderNode getRenderNode() {
        return renderNode;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Returns the save count before this save, as restoreToCount takes it; the first save
     * returns 1.
     */
    @Override
    public int save() {
        int offset = canvasMatrix.offset;
        // Grows when there is no room for the next 16 floats: 128 floats at offset 112 need 144,
        // so the array grows to 256.
        if (offset + 32 > canvasMatrix.values.length) {
            float[] values = new float[canvasMatrix.values.length * 2];
            System.arraycopy(canvasMatrix.values, 0, values, 0, canvasMatrix.values.length);
            canvasMatrix.values = values;
        }
        // Copies the current matrix up one slot, so later transforms change the copy and restore
        // returns to this one.
        System.arraycopy(canvasMatrix.values, offset, canvasMatrix.values, offset + 16, 16);
        canvasMatrix.offset = offset + 16;
        // At offset 0 this returns 1 and moves to depth 2; restoreToCount(1) then goes back to
        // offset 0.
        return offset / 16 + 1;
    }

    public void restore() {
        // A restore with no matching save leaves the base matrix alone.
        if (canvasMatrix.offset > 0) {
            canvasMatrix.offset -= 16;
        }
    }

    @Override
    public void restoreToCount(int saveCount) {
        // Stops at the base matrix even when saveCount is 0 or less.
        while (canvasMatrix.offset / 16 + 1 > saveCount && canvasMatrix.offset > 0) {
            restore();
        }
    }

    public void translate(float dx, float dy) {
        // dy is negated because the matrix has y up.
        Matrix.translateM(canvasMatrix.values, canvasMatrix.offset, dx, -dy, 0);
    }

    /**
     * Degrees clockwise on screen, which is counter-clockwise in the y-up matrix.
     */
    public void rotate(float degrees) {
        Matrix.rotateM(canvasMatrix.values, canvasMatrix.offset, -degrees, 0, 0, 1);
    }

    /**
     * Records a child display list; it is replayed in place when this node is.
     */
    @Override
    public void drawRenderNode(RenderNode node) {
        if (node != null) {
            // A null child records nothing.
            TransformOps.drawTexture(this, node, null, 0);
        }
    }

    /**
     * Draws a rasterised text line with its top-left at x, y, tinted by the paint's colour; a null
     * paint draws the texture's own colours.
     */
    public void drawTextTexture(TextEntry entry, float x, float y, Paint paint) {
        float w = entry.getWidth();
        float h = entry.getHeight();
        if (paint == null) {
            // The source rectangle is the whole entry, drawn at its own size.
            TextureDrawer.drawDrawable(this, entry, 0, 0, w, h, x, y, x + w, y + h, null);
        } else {
            TextureDrawer.drawFilled(this, entry, 0, 0, w, h, x, y, x + w, y + h, paint);
        }
    }
}
