/*
 * Records a view's display list and replays it through FrameRunner. The tests check, from a shared
 * trace and RenderDebug's counters, the order in which replay calls each op's renderer and which
 * drawables a frame releases. Marker jobs append a labelled line to the trace in each pass, so the
 * trace shows the order of the passes.
 */
package com.cmcm.gl.d.render;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.cmcm.gl.clip.RenderState;
import com.cmcm.gl.draw.assist.TextureDrawer;
import com.cmcm.gl.draw.transform.DrawTransform;
import com.cmcm.gl.engine.drawable.Drawable;
import com.cmcm.gl.engine.render.job.RenderJob;
import com.cmcm.gl.engine.render.node.Renderable;
import com.cmcm.gl.engine.render.renderer.Renderer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A frame recorded through GLRenderer.draw() and replayed by onDrawFrame, both driven by
 * FrameRunner.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameReplayTest {
    /**
     * Filled by the markers and by the drawable below; each test gets a fresh list because JUnit
     * creates a new instance per test.
     */
    private final List<String> trace = new ArrayList<String>();
    private final Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    private FrameRunner runner;

    @Before
    public void setUp() {
        runner = new FrameRunner(720, 1280);
        // RenderDebug's switches are static: it is turned on here so the draw and clip counters
        // run, and turned off in tearDown so other tests start disabled.
        RenderDebug.enable();
    }

    @After
    public void tearDown() {
        RenderDebug.disable();
    }

    @Test
    public void recordedFrameIsReplayedInTwoPasses() {
        // The view's list: two markers around a bitmap fully on screen and one partly off screen.
        runner.frame(canvas -> {
            canvas.addOp(marker("a"));
            TextureDrawer.drawBitmap(canvas, bitmap, 0, 0, 8, 8, 10, 10, 74, 74, null);
            // The destination x runs from -32 to 32, so half of it lies left of the 720 px
            // surface.
            TextureDrawer.drawBitmap(canvas, bitmap, 0, 0, 8, 8, -32, 600, 32, 664, null);
            canvas.addOp(marker("b"));
        });
        // Every op's render call comes before any begin call: the first pass walks the whole list,
        // then the second walks it again in the same order. The bitmaps add nothing to the trace.
        assertEquals(Arrays.asList("render a", "render b", "begin a", "begin b"), trace);
        // Both bitmaps drawn by DrawOperation.begin; the partly visible one through a stencil clip.
        assertEquals(2, RenderDebug.drawCount);
        assertEquals(1, RenderDebug.clipCount);
    }

    @Test
    public void drawableAddedInTheGlPassIsReleasedWithItsFrame() {
        final Drawable drawable = new Drawable() {
            public void update() {
                trace.add("update");
            }

            public void release() {
                trace.add("release");
            }
        };
        // The GL pass adds it to the state reclaimed after the UI thread is released.
        RenderJob job = marker("a");
        // Replacing the marker's renderer means neither "render a" nor "begin a" reaches the
        // trace; only the drawable's calls do.
        job.renderer = new Renderer() {
            public void render(int index, Renderable node, DrawTransform transform) {
            }

            public void begin(int index, Renderable node) {
                RenderState.addDrawable(drawable);
            }
        };
        runner.frame(canvas -> canvas.addOp(job));
        // The drawable is updated and then released within a single frame() call.
        assertEquals(Arrays.asList("update", "release"), trace);
    }

    /**
     * Builds a job with a no-op node whose renderer logs its label in both passes.
     */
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
