/*
 * Runs the renderer on two real threads that hand off through two semaphores. The engine's
 * frame-request hook releases frameRequests, which wakes the GL thread for exactly one
 * onDrawFrame. The GL thread releases framesDone once after surface setup and once after each
 * frame. The main thread invalidates the root view, idles the main looper so the posted traversal
 * records through draw(), then blocks on framesDone, so the two frames run strictly one after the
 * other. A volatile stop flag plus one extra permit ends the GL loop.
 */
package com.cmcm.gl.d.render;

import static com.telbenex.launcher.theme.livewallpaper.StartSupport.start;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cmcm.gl.d.weakmap.TextureCache;
import com.cmcm.gl.draw.assist.AssistLine;
import com.cmcm.gl.draw.assist.AssistClip;
import com.cmcm.gl.draw.assist.AssistColor;
import com.cmcm.gl.draw.assist.AssistColorShape;
import com.cmcm.gl.draw.assist.AssistShape;
import com.cmcm.gl.draw.assist.CircleDrawer;
import com.cmcm.gl.draw.assist.NinePatchDrawer;
import com.cmcm.gl.draw.assist.RoundRectDrawer;
import com.cmcm.gl.draw.assist.TextDrawer;
import com.cmcm.gl.draw.assist.TextureDrawer;
import com.cmcm.gl.draw.transform.DrawTransform;
import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.node.RenderNode;
import com.cmcm.gl.engine.node.RendererCallbacks;
import com.cmcm.gl.engine.render.job.RenderJob;
import com.cmcm.gl.engine.render.node.Renderable;
import com.cmcm.gl.engine.render.renderer.Renderer;
import com.cmcm.gl.shape.StrokeShape;
import com.cmcm.gl.view.GLES20RecordingCanvas;
import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.HardwareCanvas;
import com.cmcm.gl.view.HardwareRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Semaphore;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Example, not a test (asserts nothing; run it as the README says): plays the GL view toolkit
 * around GLRenderer on Robolectric. The main thread is the UI thread: the engine's root view
 * posts traversals to it, and each traversal records the view's display list through
 * GLRenderer.draw(). A second thread plays the GL thread: surface created, surface changed, then
 * one onDrawFrame per frame request, replaying the recorded frame. It prints the two replay passes
 * of its own marker ops and RenderDebug's overlay (counters of the frame before).
 */
public class GLRendererExample {

    public static void main(String[] args) {
        start(Run.class);
    }

    /**
     * Robolectric runs this class so that the Android view, bitmap and looper classes work off
     * device.
     */
    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        private static final int WIDTH = 720;
        private static final int HEIGHT = 1280;

        /**
         * Starts with no permits, so the GL thread can only draw after the engine requests a
         * frame.
         */
        private final Semaphore frameRequests = new Semaphore(0);
        private final Semaphore framesDone = new Semaphore(0);
        private Bitmap bitmap;
        /**
         * Written on the main thread and read on the GL thread, hence volatile.
         */
        private volatile boolean stopped;

        /**
         * The content of the example view; draw ops of the project are recorded here.
         */
        private void record(GLES20RecordingCanvas canvas) {
            // Filled first, so every later op draws over it.
            AssistColor.drawColor(canvas, 0xff102040);
            canvas.addOp(marker("marker A at 0,0"));
            int save = canvas.save();
            canvas.translate(100, 200);
            // Draws the 64 x 64 source at twice its size; with the translation it lands at x
            // 100..228 and y 200..328.
            TextureDrawer.drawBitmap(canvas, bitmap, 0, 0, 64, 64, 0, 0, 128, 128, null);
            canvas.addOp(marker("marker B after translate(100, 200)"));
            // Undoes the translation, so the ops below use untranslated coordinates.
            canvas.restoreToCount(save);
            // Partly off screen: clipped through the stencil.
            TextureDrawer.drawBitmap(canvas, bitmap, 0, 0, 64, 64, -32, 600, 96, 728, null);
            // The other draw-assist op families.
            Paint paint = new Paint();
            paint.setColor(Color.YELLOW);
            paint.setTextSize(40);
            paint.setStrokeWidth(6);
            NinePatchDrawer.drawNinePatchMesh(canvas, TextureCache.getTexture(bitmap), new int[] {16, 48}, new int[] {16, 48}, 300, 300, 600, 380, null);
            RoundRectDrawer.drawRoundRect(canvas, 20, 300, 200, 80, 16, 16, paint);
            TextDrawer.drawText(canvas, "GLRenderer", 20, 450, paint);
            CircleDrawer.drawCircle(canvas, 20, 500, 120, 600, paint);
            AssistColorShape.drawRectPaint(canvas, 140, 500, 240, 600, paint);
            AssistLine.drawLine(canvas, 260, 500, 400, 600, paint);
            AssistShape.addShapeOp(canvas, new StrokeShape(new float[] {420, 500, 520, 500, 470, 600}, 6, Color.GREEN, false));
            AssistClip.clipRect(canvas, 0, 0, 720, 700, Region.Op.INTERSECT);
        }

        @Test
        public void run() throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            // Shared by every traversal; the view re-records it each time.
            final RenderNode content = RenderNode.create("content", null);
            final GLView view = new GLView(context) {
                @Override
                public RenderNode updateViewTreeDisplayList() {
                    GLES20RecordingCanvas canvas = content.beginRecording(WIDTH, HEIGHT);
                    record(canvas);
                    content.endRecording(canvas);
                    return content;
                }
            };
            // A one-element holder lets the traversal lambda below refer to the renderer before it
            // is constructed. That lambda only runs on a traversal, which happens after the
            // assignment.
            final GLRenderer[] renderer = new GLRenderer[1];
            final GLView.AttachInfo attachInfo = new GLView.AttachInfo();
            final HardwareRenderer.HardwareDrawCallbacks callbacks = new HardwareRenderer.HardwareDrawCallbacks() {
                @Override
                public void onHardwarePreDraw(HardwareCanvas canvas) {
                    System.out.println("UI thread: recording a frame");
                }

                @Override
                public void onHardwarePostDraw(HardwareCanvas canvas) {
                }
            };
            RendererCallbacks surface = new RendererCallbacks() {
                @Override
                public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                }

                @Override
                public void onSurfaceChanged(GL10 gl, int width, int height) {
                    System.out.println("GL thread: surface " + width + "x" + height);
                }

                @Override
                public void onDrawFrame(GL10 gl) {
                }
            };
            // Each frame request adds one permit to frameRequests, and each traversal records the
            // view on the main thread through draw().
            GLEngine engine = new GLEngine(context, surface, frameRequests::release, () -> renderer[0].draw(view, attachInfo, callbacks));
            renderer[0] = new GLRenderer(context, engine);
            RenderDebug.enable();
            // One press of key 25 while enabled moves the overlay mode from off to mode 1, which
            // shows the overlay TextView read at the end.
            RenderDebug.onKeyPress(25);

            Thread glThread = new Thread(() -> {
                renderer[0].onSurfaceCreated(null, null);
                renderer[0].onSurfaceChanged(null, WIDTH, HEIGHT);
                // Tells the main thread the surface is ready before any frame is requested.
                framesDone.release();
                while (true) {
                    frameRequests.acquireUninterruptibly();
                    // Checked after acquiring, so the final release below ends the loop instead of
                    // drawing another frame.
                    if (stopped) {
                        return;
                    }
                    renderer[0].onDrawFrame(null);
                    framesDone.release();
                }
            }, "GLThread");
            glThread.start();
            framesDone.acquire();
            for (int frame = 1; frame <= 2; frame++) {
                System.out.println("--- frame " + frame);
                // Invalidating posts a traversal to the main looper and idle() runs it, which
                // records the frame and leads to a frame request; acquire then waits until the GL
                // thread has replayed it.
                engine.getRootView().invalidate();
                shadowOf(Looper.getMainLooper()).idle();
                framesDone.acquire();
            }
            // Setting the flag before the release ensures the woken GL thread sees it and returns.
            stopped = true;
            frameRequests.release();
            FrameLayout root = engine.getRootLayout();
            System.out.println("--- RenderDebug overlay (frame 1):\n" + ((TextView) root.getChildAt(0)).getText());
        }

        private static RenderJob marker(final String label) {
            RenderJob job = RenderJob.obtain();
            job.node = new Renderable() {
                @Override
                public void update() {
                }

                @Override
                public void draw() {
                }
            };
            job.renderer = new Renderer() {
                @Override
                public void render(int index, Renderable node, DrawTransform transform) {
                    // Only the render pass receives the transform, so the alpha is printed there;
                    // begin gets just the index and the node.
                    System.out.println("  render pass: " + label + ", alpha " + transform.alpha);
                }

                @Override
                public void begin(int index, Renderable node) {
                    System.out.println("  GL pass:     " + label);
                }
            };
            return job;
        }
    }
}
