/*
 * Renders a view system on a GL thread. draw runs on the UI thread and records the view tree into
 * rootNode. It then sets frameRequested, schedules a GL frame and waits on frameLock. onDrawFrame
 * replays the recorded tree, clears the flag and notifies, then finishes and commits the frame
 * while the UI thread carries on. onSurfaceCreated sets fixed GL state, and onSurfaceChanged
 * resizes screenInfo and rebuilds the camera projection. Static fields publish the render thread
 * id, surface size, frame start time and fps to other classes.
 */
package com.cmcm.gl.d.render;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Surface;

import com.cmcm.gl.clip.RenderState;
import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.common.GLStats;
import com.cmcm.gl.engine.scene.controller.FrameController;
import com.cmcm.gl.engine.shader.ShaderManager;
import com.cmcm.gl.d.d.a.shape.QuadPresets;
import com.cmcm.gl.engine.dispose.Disposer;
import com.cmcm.gl.engine.matrix.Matrices;
import com.cmcm.gl.engine.node.RenderNode;
import com.cmcm.gl.engine.node.RendererCallbacks;
import com.cmcm.gl.engine.camera.Camera;
import com.cmcm.gl.log.GlLog;
import com.cmcm.gl.gles.util.ShaderUtils;
import com.cmcm.gl.shader.GlInitializer;
import com.cmcm.gl.texture.RenewableTexture;
import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.HardwareCanvas;
import com.cmcm.gl.view.HardwareRenderer;

import java.io.FileDescriptor;
import java.io.PrintWriter;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderer extends HardwareRenderer implements RendererCallbacks {
    public final static String TAG = "GLRenderer";
    private GLEngine host;
    private final RenderNode rootNode;
    /**
     * Stays zero until onSurfaceCreated or onSurfaceChanged records the GL thread. draw waits for
     * a GL frame only once this is non-zero.
     */
    public static long renderThreadId;
    public static int surfaceHeight;
    public static int surfaceWidth;
    private float aspect;
    private Camera camera;
    private ScreenInfo screenInfo;
    private static final int FPS_INTERVAL_MS = 1000;
    private long frameCount = 0;
    private long fpsWindowStart;
    private static long frameStartTime = 0;
    public static float fps = 0.0f;
    public static int roundedFps = 0;
    public boolean frameRequested = false;
    /**
     * Guards frameRequested, the handshake between draw on the UI thread and onDrawFrame on the GL
     * thread.
     */
    private Object frameLock = new Object();

    public GLRenderer(Context context, GLEngine glEngine) {
        GlLog.info(TAG, "Created");
        this.host = glEngine;
        this.screenInfo = new ScreenInfo(context);
        initSubsystems();
        this.camera = new Camera();
        this.rootNode = RenderNode.create("rootNode", null);
        this.rootNode.setClipToBounds(false);
        FrameController.setMode(0);
        // Static fields outlive instances, so a new renderer clears the values left by an earlier
        // one. A zero thread id keeps draw from waiting before the new GL thread reports in.
        frameStartTime = 0l;
        renderThreadId = 0l;
    }

    public static int getPendingBatchCount() {
        return FrameController.getCount();
    }

    public static long getFrameStartTime() {
        return frameStartTime;
    }

    private void initSubsystems() {
        Disposer.init();
        RenderState.initStack();
        ShaderManager.init();
        GlInitializer.initGl();
        Matrices.init();
        QuadPresets.initialize();
        GLStats.init();
        RenewableTexture.init();
    }

    private void recordRenderThread() {
        renderThreadId = Thread.currentThread().getId();
    }

    private void updateProjection() {
        float halfHeight = camera.height / 2.0f;
        // These are the frustum half-extents at the near plane: the vertical one comes from
        // camera.height and the horizontal one is scaled by aspect.
        float left = -halfHeight * aspect;
        float bottom = -halfHeight;
        float right = halfHeight * aspect;
        float top = halfHeight;
        Matrix.frustumM(Matrices.projectionMatrix, 0, left, right, bottom, top, camera.near, camera.far);
        Matrix.invertM(Matrices.inverseProjectionMatrix, 0, Matrices.projectionMatrix, 0);
        Matrix.setLookAtM(Matrices.viewMatrix, 0,
                camera.position.x, camera.position.y, camera.position.z,
                camera.target.x, camera.target.y, camera.target.z,
                camera.up.x, camera.up.y, camera.up.z);
        // The result is projection × view, so the view transform is applied to vertices first.
        Matrix.multiplyMM(Matrices.viewProjectionMatrix, 0, Matrices.projectionMatrix, 0, Matrices.viewMatrix, 0);
        // Move the origin to the top-left corner of the screen
        Matrix.translateM(Matrices.viewProjectionMatrix, 0, -screenInfo.halfWidth, screenInfo.halfHeight, 0);
    }

    private void updateFps() {
        ++frameCount;
        long now = System.currentTimeMillis();
        long elapsed = now - fpsWindowStart;
        // After a window of at least one second, fps is frames divided by seconds: 75 frames in
        // 1250 ms gives 60.0. fpsWindowStart starts at zero, so the first call measures against
        // the epoch and reports about 0 before the window restarts.
        if (elapsed >= FPS_INTERVAL_MS) {
            fps = frameCount / (elapsed / 1000.0f);
            roundedFps = Math.round(fps);
            if (RenderDebug.isEnabled()) {
                Log.w(TAG, "FPS: " + roundedFps);
            }
            fpsWindowStart = now;
            frameCount = 0;
        }
    }

    public ScreenInfo getScreenInfo() {
        return screenInfo;
    }

    /**
     * The parameters run far, near, distance. Setting camera.height = height / distance makes the
     * plane at that distance in front of the eye span exactly height units. For 1080 × 1920 with
     * distance 2000, camera.height is 0.96 and the half-height at near 1 is 0.48; at 2000 it grows
     * to 960, half of 1920.
     */
    public void setProjection(float far, float near, float distance, int width, int height) {
        camera.far = far;
        camera.near = near;
        camera.position.z = distance;
        camera.height = height / distance;
        aspect = (float) width / height;
        updateProjection();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (frameLock) {
            // A wake-up that draw did not trigger renders nothing. Instead it invalidates the root
            // view so that a proper draw pass follows.
            if (!frameRequested) {
                host.getRootView().invalidate();
                GlLog.warning("GLThread Wake up not by ViewRootImpl , requeset render frame");
                return;
            }
        }
        FrameController.beginFrame();
        frameStartTime = System.currentTimeMillis();
        RenderDebug.beginFrame();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        ShaderUtils.assertNoGlError(TAG);
        updateFps();
        Disposer.process();
        RenderState.initStack();
        RenderState.acquire();
        ShaderUtils.assertNoGlError(TAG);
        host.getSurface();
        FrameController.getInstance().flush();
        ShaderUtils.assertNoGlError(TAG);
        rootNode.prepareTree();
        ShaderUtils.assertNoGlError(TAG);
        RenderState renderState = RenderState.pop();
        RenderState.flushPending();
        // Release the UI thread waiting in draw()
        synchronized (frameLock) {
            frameRequested = false;
            frameLock.notifyAll();
        }
        // From here the GL thread runs alongside the released UI thread. markGlEnd starts the
        // glTime span that RenderDebug.endFrame measures.
        RenderDebug.markGlEnd();
        renderState.reclaim();
        ShaderUtils.assertNoGlError(TAG);
        if (rootNode.getChildNode() != null) {
            rootNode.getChildNode().prepareTree();
        }
        ShaderUtils.assertNoGlError(TAG);
        renderState.finish();
        RenderDebug.endFrame();
        ShaderUtils.assertNoGlError(TAG);
        host.getSurface();
        FrameController.getInstance().commit();
        ShaderUtils.assertNoGlError(TAG);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GlLog.info(TAG, "onSurfaceChanged width:" + width + "   height:" + height);
        recordRenderThread();
        surfaceWidth = width;
        surfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);
        // screenInfo.width and height start at zero because the constructor never calls setSize,
        // so the first non-zero surface size always takes this branch. Later calls with the same
        // size only reset the viewport and notify the root view.
        if (this.screenInfo.width != width || this.screenInfo.height != height) {
            this.screenInfo.setSize(width, height);
            host.getSurface().onSurfaceChanged(gl, width, height);
            // Camera distance scales with the shorter side against a 1080px reference
            setProjection(14000.0f, 1.0f, (screenInfo.getWidth() < screenInfo.getHeight() ? (float) screenInfo.getWidth() : screenInfo.getHeight()) * 2000.0f / 1080.0f, width, height);
            GLStats.setSize(width, height);
        }
        host.getRootView().onWindowSizeChange(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GlLog.info(TAG, "onSurfaceCreated");
        recordRenderThread();
        GLES20.glClearDepthf(1);
        GLES20.glDepthFunc(GLES20.GL_LESS);
        GLES20.glDepthRangef(0, 1);
        GLES20.glDepthMask(true);
        GLES20.glEnable(GLES20.GL_BLEND);
        // The source colour is added unscaled and the destination is scaled by one minus source
        // alpha, which is the blend for premultiplied-alpha colours.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glFrontFace(GLES20.GL_CCW);
        GLES20.glCullFace(GLES20.GL_BACK);

        host.initialize();
        host.getRootView().invalidate();
    }

    /**
     * These HardwareRenderer hooks do nothing here. Sizing and drawing go through onSurfaceChanged
     * and draw instead.
     */
    @Override
    protected void buildLayer(RenderNode renderNode) {
    }

    @Override
    protected void destroy() {

    }

    @Override
    protected void detachSurfaceTexture(long l) {

    }

    @Override
    protected void destroyHardwareResources(GLView view) {

    }

    @Override
    protected void draw(GLView view, GLView.AttachInfo attachInfo, HardwareDrawCallbacks handler) {
        // Stamps uiStartMs, which performanceText uses to report the time since this recording
        // began.
        RenderDebug.markUiStart();
        attachInfo.mDrawingTime = System.currentTimeMillis();
        RenderNode node = view.updateViewTreeDisplayList();
        // Records at the current screenInfo size, which is zero by zero until onSurfaceChanged has
        // run.
        HardwareCanvas canvas = rootNode.beginRecording(screenInfo.width, screenInfo.height);
        try {
            // Saving before the pre-draw callback and restoring to that count undoes any save the
            // callbacks leave unbalanced. The finally block ends the recording even if a callback
            // throws.
            final int saveCount = canvas.save();
            handler.onHardwarePreDraw(canvas);
            canvas.drawRenderNode(node);
            handler.onHardwarePostDraw(canvas);
            canvas.restoreToCount(saveCount);
        } finally {
            rootNode.endRecording(canvas);
        }

        // Without a recorded GL thread nothing would clear frameRequested, so the frame is only
        // recorded and draw does not wait.
        if (renderThreadId != 0) {
            RenderDebug.updateOverlay();

            // When the frame controller reports nothing to redraw, pending view traversals are
            // dropped and no GL frame is requested.
            if (!host.getFrameController().shouldRedraw()) {
                GlLog.warning("ignore refresh screen frame");
                host.getRootView().unscheduleTraversals();
            } else {
                // Block until the GL thread has consumed the recorded frame
                synchronized (frameLock) {
                    try {
                        frameRequested = true;
                        requestFrame();
                        // The flag is set and the frame scheduled while draw holds the lock, so
                        // onDrawFrame cannot miss the request. The loop rechecks the flag, so a
                        // wake-up that comes before onDrawFrame clears it goes back to waiting.
                        while (frameRequested) {
                            frameLock.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void dumpGfxInfo(PrintWriter printWriter, FileDescriptor fileDescriptor) {
    }

    @Override
    protected void fence() {
    }

    @Override
    protected int getHeight() {
        return screenInfo.height;
    }

    @Override
    protected int getWidth() {
        return screenInfo.width;
    }

    @Override
    protected boolean initialize(Surface surface) {
        return false;
    }

    @Override
    protected void invalidate(Surface surface) {
    }

    @Override
    protected void invalidateRoot() {
    }

    @Override
    protected boolean loadSystemProperties() {
        return false;
    }

    @Override
    protected void notifyFramePending() {

    }

    @Override
    protected boolean pauseSurface(Surface surface) {
        return false;
    }

    @Override
    protected void setName(String threadName) {
    }

    @Override
    protected void setOpaque(boolean isOpaque) {
    }

    @Override
    protected void setup(int width, int height, Rect surfaceInsets) {
    }

    @Override
    protected void stopDrawing() {
    }

    @Override
    protected void updateSurface(Surface surface) {

    }

    public void requestFrame() {
        // This only schedules a frame; onDrawFrame still ignores it unless draw has set
        // frameRequested.
        host.scheduleFrame();
    }
}
