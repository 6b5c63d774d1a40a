/*
 * Records arbitrary Shape draws. Each add method takes a pooled ImageNode, sizes it to the canvas
 * and attaches the shape, plus a style in the second variant. It copies the current canvas matrix
 * into the node and queues it for ShapeDrawCallback, which sets up inset-stroke clipping at replay
 * and lets the shape draw itself.
 */
package com.cmcm.gl.draw.assist;

import com.cmcm.gl.engine.render.job.RenderJob;
import com.cmcm.gl.engine.render.node.ImageNode;
import com.cmcm.gl.shape.Shape;
import com.cmcm.gl.shape.ShapeStyle;
import com.cmcm.gl.shape.StrokeShape;
import com.cmcm.gl.view.GLES20RecordingCanvas;

public class AssistShape {
    public static final String shapeTag = "AssistColorShape";
    private static ShapeDrawCallback shapeCallback = new ShapeDrawCallback();

    /**
     * Stores the canvas size in the node; inset strokes get one extra pixel each way so their edge
     * is not cut by the clip.
     */
    private static void applyCanvasSize(
            GLES20RecordingCanvas recordingCanvas, ImageNode imageNode, Shape shape) {
        imageNode.width = (float) recordingCanvas.getWidth();
        imageNode.height = (float) recordingCanvas.getHeight();
        if ((shape instanceof StrokeShape) && ((StrokeShape) shape).isInset()) {
            // For example, on a 320 by 480 canvas an inset stroke gets a 321 by 481 node.
            imageNode.width += 1.0f;
            imageNode.height += 1.0f;
        }
    }

    public static void addShapeOp(GLES20RecordingCanvas canvas, Shape shape) {
        ImageNode imageNode = ImageNode.obtainImageNode();
        applyCanvasSize(canvas, imageNode, shape);
        imageNode.shape = shape;
        // Copies the 16 floats starting at the canvas matrix offset. ShapeDrawCallback later reads
        // entries 12 and 13 of this copy as the translation for the inset clip.
        System.arraycopy(
                canvas.getCanvasMatrix().values,
                canvas.getCanvasMatrix().offset,
                imageNode.localMatrix, 0, 16);
        RenderJob job = RenderJob.obtain();
        job.node = imageNode;
        job.renderer = shapeCallback;
        canvas.addOp(job);
    }

    /**
     * Same as addShapeOp but also sets the style. addShapeOp leaves style as the pooled node has
     * it.
     */
    public static void addShapeOpWithStyle(GLES20RecordingCanvas canvas, Shape shape, ShapeStyle shapeStyle) {
        ImageNode imageNode = ImageNode.obtainImageNode();
        applyCanvasSize(canvas, imageNode, shape);
        imageNode.shape = shape;
        imageNode.style = shapeStyle;
        System.arraycopy(
                canvas.getCanvasMatrix().values, canvas.getCanvasMatrix().offset, imageNode.localMatrix, 0, 16);
        RenderJob job = RenderJob.obtain();
        job.node = imageNode;
        job.renderer = shapeCallback;
        canvas.addOp(job);
    }
}
