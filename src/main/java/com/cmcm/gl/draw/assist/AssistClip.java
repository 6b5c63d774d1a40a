/*
 * Records a clip rectangle onto a recording canvas. clipRect puts the rectangle in a pooled
 * SpriteNode and queues it as a RenderJob handled by the shared ClipRectCallback. That callback
 * narrows the canvas state's clip when the job is replayed.
 */
package com.cmcm.gl.draw.assist;

import android.graphics.RectF;
import android.graphics.Region;

import com.cmcm.gl.engine.render.job.RenderJob;
import com.cmcm.gl.engine.render.node.SpriteNode;
import com.cmcm.gl.shader.ShaderPrograms;
import com.cmcm.gl.view.GLES20RecordingCanvas;

public class AssistClip {
    public static final String clipTag = "AssistClip";
    private static final boolean debugEnabled = false;
    private static ClipRectCallback clipCallback = new ClipRectCallback();
    static RectF tempRect = new RectF();

    public static void clipRect(
            GLES20RecordingCanvas recordingCanvas, float left, float top, float right, float bottom, Region.Op op) {
        // clipOp carries the Region.Op for this node; nothing in ClipRectCallback
        // reads it.
        SpriteNode node = SpriteNode.obtain();
        node.clipOp = op;
        node.bounds.set(left, top, right, bottom);
        node.shader = ShaderPrograms.colorProgram;
        node.color.setColor(587137024);
        // The canvas matrix sits in a shared values array starting at offset. Entries offset+12
        // and offset+13 hold its translation, as in the android.opengl.Matrix layout.
        int i = recordingCanvas.getCanvasMatrix().offset;
        // Only translation is applied here, with y negated. For example, a translation of (5, 8)
        // moves the bounds by (5, -8).
        node.bounds.offset(
                recordingCanvas.getCanvasMatrix().values[i + 12],
                -recordingCanvas.getCanvasMatrix().values[i + 13]);
        RenderJob job = RenderJob.obtain();
        job.node = node;
        job.renderer = clipCallback;
        recordingCanvas.addOp(job);
    }
}
