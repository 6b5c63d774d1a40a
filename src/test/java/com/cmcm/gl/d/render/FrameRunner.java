/*
 * Runs each frame synchronously. The constructor sets up the surface once, then each frame() call
 * records through draw() and immediately replays with onDrawFrame(), so a test sees the whole
 * frame's effects by the time frame() returns.
 */
package com.cmcm.gl.d.render;

import android.content.Context;

import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.node.RenderNode;
import com.cmcm.gl.engine.node.RendererCallbacks;
import com.cmcm.gl.view.GLES20RecordingCanvas;
import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.HardwareCanvas;
import com.cmcm.gl.view.HardwareRenderer;

import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Test helper: one GLRenderer on a width x height surface, driven on the test thread. frame()
 * records a view's display list through GLRenderer.draw() and replays it with onDrawFrame(); the
 * GL thread is the test thread, so renderThreadId is cleared to keep draw() from waiting for it.
 */
public class FrameRunner {
    public final GLRenderer renderer;
    /**
     * One node is shared by all frames and recorded anew by each.
     */
    private final RenderNode content = RenderNode.create("content", null);
    /**
     * Held in a field because the view built in frame() reads it through FrameRunner.this.
     */
    private Consumer<GLES20RecordingCanvas> ops;
    private final int width;
    private final int height;

    public FrameRunner(int width, int height) {
        this.width = width;
        this.height = height;
        Context context = RuntimeEnvironment.getApplication();
        RendererCallbacks surface = new RendererCallbacks() {
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            public void onSurfaceChanged(GL10 gl, int w, int h) {
            }

            public void onDrawFrame(GL10 gl) {
            }
        };
        // The request and traversal hooks do nothing, so invalidations neither schedule frames nor
        // record them; frame() performs both steps itself.
        GLEngine engine = new GLEngine(context, surface, () -> { }, () -> { });
        renderer = new GLRenderer(context, engine);
        // Surface setup runs once, before any frame, with the same size later used for recording.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
        GLRenderer.renderThreadId = 0;
    }

    public void frame(Consumer<GLES20RecordingCanvas> ops) {
        this.ops = ops;
        // A fresh view for each frame, whose display-list update records the caller's ops into
        // content at the surface size.
        GLView view = new GLView(RuntimeEnvironment.getApplication()) {
            @Override
            public RenderNode updateViewTreeDisplayList() {
                GLES20RecordingCanvas canvas = content.beginRecording(width, height);
                FrameRunner.this.ops.accept(canvas);
                content.endRecording(canvas);
                return content;
            }
        };
        renderer.draw(view, new GLView.AttachInfo(), new HardwareRenderer.HardwareDrawCallbacks() {
            public void onHardwarePreDraw(HardwareCanvas canvas) {
            }

            public void onHardwarePostDraw(HardwareCanvas canvas) {
            }
        });
        // Set just before the replay so that onDrawFrame treats this as a requested frame. The
        // replay runs on this thread right after draw(), so the frame replayed is the one just
        // recorded.
        renderer.frameRequested = true;
        renderer.onDrawFrame(null);
    }
}
