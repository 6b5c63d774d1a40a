/*
 * Queues a circle draw on a recording canvas. It builds a MeshNode over the bounding box through
 * the canvas matrix, stores the circle's scale and edge radii in the node's corners array, and
 * adds a RenderJob using a shared stroke or fill renderer. Nothing is queued when paint is null.
 */
package com.cmcm.gl.draw.assist;

import android.graphics.Paint;

import com.cmcm.gl.d.d.a.layout.MatrixUtils;
import com.cmcm.gl.engine.render.job.RenderJob;
import com.cmcm.gl.engine.render.node.MeshNode;
import com.cmcm.gl.view.GLES20RecordingCanvas;

public class CircleDrawer {
    public static String TAG = "AssistCircle";
    private static final int LAYER_INDEX = 2;
    /**
     * Both renderers are shared by every queued circle; the per-circle data travels in the node.
     */
    private static CircleStrokeRenderer strokeRenderer = new CircleStrokeRenderer();
    private static CircleFillRenderer fillRenderer = new CircleFillRenderer();

    public static void drawCircle(GLES20RecordingCanvas canvas, float left, float top, float right, float bottom, Paint paint) {
        if (paint != null) {
            // A stroke is centered on the outline, so grow the bounds by half its width
            if (paint.getStyle() != null && paint.getStyle() == Paint.Style.STROKE) {
                // Example: stroke width 10 with bounds 0..100 gives -5..105.
                float halfStroke = paint.getStrokeWidth() / 2.0f;
                bottom += halfStroke;
                right += halfStroke;
                top -= halfStroke;
                left -= halfStroke;
            }
            MeshNode node = MeshNode.obtain();
            MatrixUtils.setNodeTransformDefault(canvas.getCanvasMatrix().values, canvas.getCanvasMatrix().offset, node, left, top, right, bottom);
            // Diameter is taken from the node's width after the bounds are applied. corners[0] =
            // 2 / diameter, e.g. 0.02 for a diameter of 100.
            float diameter = Math.abs(node.width);
            float radius = diameter / 2.0f;
            node.corners[0] = 2.0f / diameter;
            node.color.setColor(paint.getColor());
            if (paint.getStyle() == Paint.Style.STROKE) {
                float halfStroke = paint.getStrokeWidth() / 2.0f;
                float middleRadius = radius - halfStroke;
                // Outer edge: middleRadius + halfStroke equals radius, so this is (radius - 2) /
                // diameter; for diameter 110 and stroke 10, (55 - 2) / 110 ≈ 0.482.
                node.corners[1] = ((middleRadius + halfStroke) - 2.0f) / diameter;
                // Inner edge: radius minus the full stroke width, less 2, over diameter; the same
                // example gives (45 - 2) / 110 ≈ 0.391.
                node.corners[2] = ((middleRadius - halfStroke) - 2.0f) / diameter;
                RenderJob job = RenderJob.obtain();
                job.node = node;
                job.renderer = strokeRenderer;
                canvas.addOp(job);
            } else {
                // The fill path sets only corners[0].
                RenderJob job = RenderJob.obtain();
                job.node = node;
                job.renderer = fillRenderer;
                canvas.addOp(job);
            }
        }
    }
}
