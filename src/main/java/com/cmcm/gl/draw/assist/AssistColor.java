/*
 * Queues a solid-color fill of the whole canvas. drawColor builds a pooled MeshNode spanning from
 * 0,0 to the canvas width and height under the current canvas matrix. It hands the node to the
 * shared ColorOpCallback, which draws it at replay.
 */
package com.cmcm.gl.draw.assist;

import com.cmcm.gl.d.d.a.layout.MatrixUtils;
import com.cmcm.gl.engine.render.job.RenderJob;
import com.cmcm.gl.engine.render.node.MeshNode;
import com.cmcm.gl.shader.ShaderPrograms;
import com.cmcm.gl.view.GLES20RecordingCanvas;

public class AssistColor {
    public static final String colorTag = "AssistColor";
    private static ColorOpCallback colorCallback = new ColorOpCallback();

    public static void drawColor(GLES20RecordingCanvas canvas, int color) {
        MeshNode node = MeshNode.obtain();
        node.shader = ShaderPrograms.colorProgram;
        node.color.setColor(color);
        float[] values = canvas.getCanvasMatrix().values;
        int offset = canvas.getCanvasMatrix().offset;
        // The rectangle always spans the full canvas size in canvas units, placed by the current
        // canvas matrix.
        MatrixUtils.setNodeTransformDefault(
                values, offset, node, 0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight());
        RenderJob job = RenderJob.obtain();
        job.node = node;
        job.renderer = colorCallback;
        canvas.addOp(job);
    }
}
