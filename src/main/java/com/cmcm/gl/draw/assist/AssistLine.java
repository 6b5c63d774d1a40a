/*
 * Records a straight line as a textured strip. drawLine picks a line texture from the paint. It
 * then moves and rotates the canvas so the strip's length runs from start to stop, and queues a
 * MeshNode for TextureRenderer. Finally it restores the canvas.
 */
package com.cmcm.gl.draw.assist;

import android.graphics.Paint;

import com.cmcm.gl.d.d.a.layout.MatrixUtils;
import com.cmcm.gl.engine.render.job.RenderJob;
import com.cmcm.gl.engine.render.node.MeshNode;
import com.cmcm.gl.draw.texture.LineTexture;
import com.cmcm.gl.draw.texture.LineTextures;
import com.cmcm.gl.util.MathUtils;
import com.cmcm.gl.view.GLES20RecordingCanvas;

public class AssistLine {
    public static String bitmapTag = "AssistBitmap";
    private static TextureRenderer lineRenderer = new TextureRenderer();

    public static void drawLine(
            GLES20RecordingCanvas canvas, float startX, float startY, float stopX, float stopY, Paint paint) {
        LineTexture lineTexture = LineTextures.forPaint(paint);
        canvas.save();
        // The strip's length is laid out along its local y axis, because its height is set to
        // length below. That is why the rotation is angle minus 90.
        float angle = MathUtils.angle(startX, startY, stopX, stopY);
        float length = MathUtils.distance(startX, startY, stopX, stopY);
        canvas.translate(startX, startY);
        canvas.rotate(angle - 90.0f);
        // Shifts across the line by half the texture width so the strip is centered on the line.
        canvas.translate(-lineTexture.getWidth() / 2, 0);
        MeshNode node = MeshNode.obtain();
        // With a null paint, the node keeps its pooled default color and paintAlpha.
        if (paint != null) {
            node.color.setColor(paint.getColor());
            // paintAlpha multiplies the inherited alpha; 1 keeps the full inherited alpha.
            node.paintAlpha = 1.0f;
        }
        node.texture = lineTexture;
        MatrixUtils.setNodeTransformDefault(
                canvas.getCanvasMatrix().values,
                canvas.getCanvasMatrix().offset,
                node, 0.0f, 0.0f, lineTexture.getWidth(), length);
        RenderJob job = RenderJob.obtain();
        job.node = node;
        job.renderer = lineRenderer;
        canvas.addOp(job);
        // Restore comes after addOp. This way the rotated matrix is the one read by
        // setNodeTransformDefault, while later drawing sees the canvas unchanged.
        canvas.restore();
    }
}
