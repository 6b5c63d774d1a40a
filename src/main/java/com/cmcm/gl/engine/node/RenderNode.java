package com.cmcm.gl.engine.node;

import android.graphics.RectF;
import android.view.View;

import com.cmcm.gl.d.render.RenderDebug;
import com.cmcm.gl.draw.transform.DrawTransform;
import com.cmcm.gl.engine.render.job.RenderJob;
import com.cmcm.gl.shader.program.ShaderProgram;
import com.cmcm.gl.view.GLES20RecordingCanvas;
import com.cmcm.gl.view.HardwareCanvas;

import java.util.ArrayList;

/**
 * A display list: the RenderJobs recorded on its canvas. A root node replays a frame in the two
 * passes of the Renderer interface: prepareTree() runs render() on every job, nested lists
 * included, and hands the frame to its child node; the child's prepareTree() then runs begin() on
 * the same jobs in the same order (the GL pass). The GL pass may still run while the next frame is
 * recorded, so a replaced recording goes back to the pools only once the passes begun before have
 * ended.
 */
public class RenderNode {
    private static final DrawTransform transform = new DrawTransform();
    /**
     * Jobs of the frame being replayed, in the order of the render pass.
     */
    private static ArrayList frameOps;
    /**
     * Render passes started and GL passes finished, shared by all root nodes. A retired job may be
     * reused once passesDone reaches its tag.
     */
    private static volatile int passesBegun;
    private static volatile int passesDone;
    /**
     * Jobs of replaced recordings, each with the number of render passes begun when it was
     * replaced; both lists are guarded by retiredJobs.
     */
    private static final ArrayList retiredJobs = new ArrayList();
    private static final ArrayList retiredTags = new ArrayList();

    private final String name;
    private final View view;
    private final ArrayList ops = new ArrayList();
    private final ArrayList drawOps = new ArrayList();
    private GLES20RecordingCanvas canvas;
    private RenderNode childNode;
    private ShaderProgram shader;
    private boolean clipToBounds = true;
    private boolean frame;
    private int width;
    private int height;

    private RenderNode(String name, View view) {
        this.name = name;
        this.view = view;
    }

    public static RenderNode create(String name, View view) {
        // Counts lists for RenderDebug; the frame child made in prepareTree() is not counted.
        RenderDebug.displayListCount++;
        return new RenderNode(name, view);
    }

    /**
     * The view whose content this list holds, or null.
     */
    public View getView() {
        return view;
    }

    /**
     * The program set up for this node's content, or null to keep the current one.
     */
    public ShaderProgram getShader() {
        return shader;
    }

    /**
     * Limits the content to the node's width x height when it is replayed.
     */
    public void setClipToBounds(boolean clipToBounds) {
        this.clipToBounds = clipToBounds;
    }

    /**
     * The frame handed over by the last prepareTree(), null before the first one.
     */
    public RenderNode getChildNode() {
        return childNode;
    }

    /**
     * Retires the previous recording and returns the canvas for the new one.
     */
    public GLES20RecordingCanvas beginRecording(int width, int height) {
        this.width = width;
        this.height = height;
        synchronized (retiredJobs) {
            for (int i = 0; i < ops.size(); i++) {
                retiredJobs.add(ops.get(i));
                // A job retired at tag 5 may be in the frame of render pass 5, so it is freed only
                // once five GL passes have ended.
                retiredTags.add(passesBegun);
            }
            ops.clear();
            // Tags only grow, so the jobs no running GL pass can reach form the head of the list.
            int done = 0;
            while (done < retiredJobs.size() && (Integer) retiredTags.get(done) <= passesDone) {
                RenderJob job = (RenderJob) retiredJobs.get(done++);
                job.node.update();
                RenderJob.recycle(job);
            }
            // Both lists are trimmed together, so jobs and tags stay paired by index.
            retiredJobs.subList(0, done).clear();
            retiredTags.subList(0, done).clear();
        }
        if (canvas == null) {
            canvas = new GLES20RecordingCanvas(this);
        }
        // The same canvas is reused for every recording of this node.
        canvas.begin(width, height);
        return canvas;
    }

    public void endRecording(HardwareCanvas canvas) {
        // Closes any save() left open, so the next recording starts from a single level.
        canvas.restoreToCount(1);
    }

    public void addOp(RenderJob job) {
        ops.add(job);
    }

    public void prepareTree() {
        if (frame) {
            // The GL pass over the frame the root handed over.
            for (int i = 0; i < drawOps.size(); i++) {
                RenderJob job = (RenderJob) drawOps.get(i);
                job.renderer.begin(i, job.node);
            }
            drawOps.clear();
            // The pass is counted done only after every begin() has run, so a job retired
            // meanwhile is not freed early.
            passesDone++;
            return;
        }
        // The child is made once, reused for every frame, and shares this node's view.
        if (childNode == null) {
            childNode = new RenderNode(name + ".frame", view);
            childNode.frame = true;
        }
        // The render pass: matrices, visibility and clips.
        passesBegun++;
        // frameOps is the handover list only during this pass; draw(t) adds to it, so draw(t) must
        // run inside a root's prepareTree().
        frameOps = childNode.drawOps;
        transform.reset(this, width, height);
        draw(transform);
        frameOps = null;
    }

    /**
     * Runs the render pass of this node's jobs with the given transform, as part of the frame
     * being replayed.
     */
    public void draw(DrawTransform t) {
        RenderDebug.renderNodeCount++;
        RenderNode parent = t.child;
        // t.child names the list being replayed; it is restored on exit so nested lists unwind.
        t.child = this;
        // The visible area is saved so this node's clip ends with it, and the parent and siblings
        // see the area as before.
        RectF visible = null;
        if (clipToBounds) {
            visible = new RectF(t.canvasState.visibleArea);
            float left = t.canvasState.offset[0];
            float top = t.canvasState.offset[1];
            // Clips to the node's scaled bounds at its offset. Offset (100, -50), size 200 x 100
            // and scale 2 give left 100, top -50, right 500, bottom 150.
            t.canvasState.clipRect(new RectF(left, top, left + width * t.canvasState.scaleX, top + height * t.canvasState.scaleY));
        }
        for (int i = 0; i < ops.size(); i++) {
            RenderJob job = (RenderJob) ops.get(i);
            // The job is added before render(), so jobs of a nested list it draws follow it, the
            // order begin() replays.
            frameOps.add(job);
            job.renderer.render(i, job.node, t);
        }
        if (visible != null) {
            t.canvasState.visibleArea.set(visible);
        }
        t.child = parent;
    }

    /**
     * Continues the replay with the list's origin moved to x, y (y up, as in the canvas matrix);
     * the caller has already moved transformMatrix.
     */
    public void draw(float x, float y, DrawTransform t) {
        t.updateMatrix();
        t.canvasState.offset[0] = x;
        // Canvas y points down and the matrix y points up, so a y of 30 becomes an offset of -30.
        t.canvasState.offset[1] = -y;
    }
}
