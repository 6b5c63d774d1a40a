/*
 * Queues render jobs carrying pooled RectNodes. drawOffset captures the canvas matrix's
 * translation and scale for TransformCallback, and drawTexture wraps a RenderNode for
 * ImageOpCallback. Each callback is a single instance shared by all queued jobs.
 */
package com.cmcm.gl.draw.assist;

import android.graphics.Rect;

import com.cmcm.gl.engine.render.job.RenderJob;
import com.cmcm.gl.engine.render.node.RectNode;
import com.cmcm.gl.engine.node.RenderNode;
import com.cmcm.gl.view.GLES20RecordingCanvas;

public class TransformOps {
    private static ImageOpCallback imageCallback = new ImageOpCallback();

    private static TransformCallback transformCallback = new TransformCallback();

    public static void drawOffset(GLES20RecordingCanvas c) {
        RectNode rect = RectNode.obtain();
        int ptr = c.getCanvasMatrix().offset;
        float[] values = c.getCanvasMatrix().values;

        // In the column-major 4x4 matrix, entries 12 and 13 are the x and y translation and
        // entries 0 and 5 the x and y scale, so right and bottom hold scale factors here, not
        // edges.
        rect.left = values[ptr + 12];
        rect.top = values[ptr + 13];
        rect.right = values[ptr];
        rect.bottom = values[ptr + 5];

        RenderJob job = RenderJob.obtain();
        job.node = rect;
        job.renderer = transformCallback;
        c.addOp(job);
    }

    public static void drawTexture(GLES20RecordingCanvas canvas, RenderNode surface,
            Rect dst, int flags) {
        RectNode node = RectNode.obtain();
        node.renderNode = surface;

        RenderJob job = RenderJob.obtain();
        job.node = node;
        job.renderer = imageCallback;

        canvas.addOp(job);

    }
}
