package com.cmcm.gl.d.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Bitmap;

import com.cmcm.gl.d.weakmap.TextureCache;
import com.cmcm.gl.draw.assist.TextureDrawer;
import com.cmcm.gl.draw.transform.DrawTransform;
import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.node.RenderNode;
import com.cmcm.gl.engine.node.RendererCallbacks;
import com.cmcm.gl.engine.render.job.RenderJob;
import com.cmcm.gl.engine.render.node.Renderable;
import com.cmcm.gl.engine.render.renderer.Renderer;
import com.cmcm.gl.view.GLES20RecordingCanvas;
import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.HardwareCanvas;
import com.cmcm.gl.view.HardwareRenderer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A frame recorded through GLRenderer.draw() on this thread and replayed by onDrawFrame on a GL
 * thread, as the view toolkit drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameReplayTest {
    private final ExecutorService gl = Executors.newSingleThreadExecutor();
    private final List<String> trace = new ArrayList<String>();
    private final Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    private GLRenderer renderer;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RendererCallbacks surface = new RendererCallbacks() {
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            public void onDrawFrame(GL10 gl) {
            }
        };
        GLEngine engine = new GLEngine(context, surface, () -> gl.execute(() -> renderer.onDrawFrame(null)), () -> { });
        renderer = new GLRenderer(context, engine);
        RenderDebug.enable();
        gl.submit(() -> {
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, 720, 1280);
        }).get();
    }

    @After
    public void tearDown() {
        RenderDebug.disable();
        gl.shutdown();
    }

    /**
     * The view's list: two markers around a bitmap fully on screen and one partly off screen.
     */
    private void frame() throws Exception {
        final RenderNode content = RenderNode.create("content", null);
        GLView view = new GLView(RuntimeEnvironment.getApplication()) {
            @Override
            public RenderNode updateViewTreeDisplayList() {
                GLES20RecordingCanvas canvas = content.beginRecording(720, 1280);
                canvas.addOp(marker("a"));
                TextureDrawer.drawBitmap(canvas, bitmap, 0, 0, 8, 8, 10, 10, 74, 74, null);
                TextureDrawer.drawBitmap(canvas, bitmap, 0, 0, 8, 8, -32, 600, 32, 664, null);
                canvas.addOp(marker("b"));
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
        gl.submit(() -> { }).get();
    }

    @Test
    public void recordedFrameIsReplayedInTwoPasses() throws Exception {
        frame();
        assertEquals(Arrays.asList("render a", "render b", "begin a", "begin b"), trace);
        // Both bitmaps drawn by DrawOperation.begin; the partly visible one through a stencil clip.
        assertEquals(2, RenderDebug.drawCount);
        assertEquals(1, RenderDebug.clipCount);
    }

    @Test
    public void drawnTextureIsUploadedThroughTheRenderState() throws Exception {
        frame();
        assertNotEquals(0, TextureCache.getTexture(bitmap).getFlags());
    }

    private RenderJob marker(final String label) {
        RenderJob job = RenderJob.obtain();
        job.node = new Renderable() {
            public void update() {
            }

            public void draw() {
            }
        };
        job.renderer = new Renderer() {
            public void render(int index, Renderable node, DrawTransform transform) {
                trace.add("render " + label);
            }

            public void begin(int index, Renderable node) {
                trace.add("begin " + label);
            }
        };
        return job;
    }
}
