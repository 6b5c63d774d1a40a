/*
 * Renders one GL scene for a GLSurfaceView: the constructor initialises the shared subsystems and
 * a camera, onSurfaceCreated sets depth, blend and face state, and onSurfaceChanged sets the
 * viewport and derives the camera from the surface size. Each onDrawFrame clears the colour
 * buffer, processes disposals, flushes the FrameController, draws the scene and commits the
 * FrameController, asking the active engine for another frame while the scene stays dirty. Much
 * state is static and shared across instances: the surface size, fps, the render thread id and the
 * Matrices arrays that updateMatrices overwrites. setScene must be called before the first frame,
 * since onDrawFrame dereferences scene directly.
 */
package com.cmcm.gl.wallpaper.render;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.cmcm.gl.engine.camera.Camera;
import com.cmcm.gl.engine.dispose.Disposer;
import com.cmcm.gl.engine.matrix.Matrices;
import com.cmcm.gl.shader.GlInitializer;
import com.cmcm.gl.gles.util.ShaderUtils;
import com.cmcm.gl.engine.common.GLStats;
import com.cmcm.gl.texture.RenewableTexture;
import com.cmcm.gl.d.render.GLRenderer;
import com.cmcm.gl.d.render.RenderDebug;
import com.cmcm.gl.engine.scene.controller.FrameController;
import com.cmcm.gl.engine.wallpaper.display.ScreenSize;
import com.cmcm.gl.scene.object3d.Object3d;
import com.cmcm.gl.log.GlLog;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SceneRenderer implements GLSurfaceView.Renderer {

    public static final String TAG = "O3DRenderer";
    /**
     * Length of the window over which frames are counted before fps is recomputed.
     */
    private static final int FPS_INTERVAL_MS = 1000;

    /**
     * Static, so shared by every instance; set by onSurfaceChanged.
     */
    public static int viewHeight;
    public static int viewWidth;
    public static float fps = 0.0f;
    public static int fpsRounded = 0;
    
    /**
     * Starts at 0, so the first updateFps call sees a delta of the whole epoch time, reports an
     * fps that rounds to 0 and starts the real one-second windows from there.
     */
    private long lastFpsTimeMs;
    private long frameCount = 0;
    /**
     * Stays 0 until setupCamera runs; onSurfaceChanged reads 0 as having no camera yet.
     */
    private float aspect;
    private Camera camera;
    private FrameController engine;
    private Object3d scene;
    public static long renderThreadId;

    public SceneRenderer(FrameController buildEngine) {
        GlLog.info(TAG, "O3DRenderer");
        engine = buildEngine;
        initSubsystems();
        camera = new Camera();
        // Cleared here and filled by the first surface callback on the GL thread.
        renderThreadId = 0;
    }

    /** Initializes core subsystems (disposer, matrices, etc.). */
    private void initSubsystems() {
        Disposer.init();
        GlInitializer.initGl();
        Matrices.init();
        GLStats.init();
        RenewableTexture.init();
    }

    /** Records the calling thread as the render thread. */
    private void recordRenderThread() {
        // The same id goes to both this class and GLRenderer, so either can be asked which thread
        // renders.
        renderThreadId = GLRenderer.renderThreadId = Thread.currentThread().getId();
    }

    /** Rebuilds view/projection matrices from current camera state. */
    private void updateMatrices() {
        // camera.height is the viewport height divided by the camera distance, so with near = 1
        // the plane at that distance shows exactly the viewport height in world units: 1080x1920
        // at distance 2000 gives halfH 0.48, aspect 0.5625, left -0.27.
        float halfH = camera.height / 2f;
        float left = -aspect * halfH;
        float right = aspect * halfH;
        float bottom = -halfH;
        float top = halfH;

        float[] projection = Matrices.projectionMatrix;
        Matrix.frustumM(projection, 0, left, right, bottom, top, camera.near, camera.far);
        // The inverse is recomputed whenever the projection changes, so the two stay in step.
        Matrix.invertM(Matrices.inverseProjectionMatrix, 0, projection, 0);

        Matrix.setLookAtM(Matrices.viewMatrix, 0, camera.position.x, camera.position.y, camera.position.z,
                camera.target.x, camera.target.y, camera.target.z, camera.up.x, camera.up.y, camera.up.z);
        // View-projection is P times V; mvpMatrix starts as a copy of it, as if the model matrix
        // were identity.
        Matrix.multiplyMM(Matrices.viewProjectionMatrix, 0, Matrices.projectionMatrix, 0, Matrices.viewMatrix, 0);
        System.arraycopy(Matrices.viewProjectionMatrix, 0, Matrices.mvpMatrix, 0, 16);
    }

    /** Advances the per-frame FPS counter and logs it once per second. */
    private void updateFps() {
        frameCount++;
        long nowMs = System.currentTimeMillis();
        long deltaMs = nowMs - lastFpsTimeMs;
        if (deltaMs >= FPS_INTERVAL_MS) {
            // Frames divided by elapsed seconds: 62 frames over 1033 ms gives 60.02, shown as 60.
            fps = frameCount / (deltaMs / 1000f);
            fpsRounded = Math.round(fps);
            GlLog.log(TAG, "FPS: " + fpsRounded);
            lastFpsTimeMs = nowMs;
            frameCount = 0;
        }
    }

    public void stopEngine() {
        engine.stop();
    }

    public void setupCamera(float far, float near, float distance, int width, int height) {
        camera.far = far;
        camera.near = near;
        camera.position.z = distance;
        // Storing height over distance lets updateMatrices map one world unit to one pixel at that
        // distance when near is 1.
        camera.height = height / distance;
        aspect = (float) width / (float) height;
        updateMatrices();
    }

    public void setScene(Object3d scene) {
        this.scene = scene;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The FrameController flush runs before the scene draws and its commit runs last, so both
        // bracket the whole frame.
        FrameController.beginFrame();
        RenderDebug.beginFrame();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        ShaderUtils.assertNoGlError(TAG);

        updateFps();
        Disposer.process();
        ShaderUtils.assertNoGlError(TAG);

        engine.flush();
        ShaderUtils.assertNoGlError(TAG);

        RenderDebug.markGlEnd();
        RenewableTexture.releaseAll();

        Matrices.update();
        // The cast selects the Object3d overload of draw, passing no parent for the root.
        scene.draw((Object3d) null);
        scene.drawScene();
        // In RENDERMODE_WHEN_DIRTY only a request draws the next frame; the scene asks for one
        // through invalidate().
        if (scene.isDirty() && BaseWallpaperService.activeEngine != null) {
            BaseWallpaperService.activeEngine.requestRender();
        }
        RenewableTexture.collectGarbage();
        ShaderUtils.assertNoGlError(TAG);

        ShaderUtils.assertNoGlError(TAG);
        RenderDebug.endFrame();
        ShaderUtils.assertNoGlError(TAG);
        engine.commit();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GlLog.info(TAG, "onSurfaceChanged width:" + width + "   height:" + height);
        recordRenderThread();
        viewWidth = width;
        viewHeight = height;
        GLES20.glViewport(0, 0, width, height);

        // The camera is rebuilt when this renderer has none yet (aspect 0) or the size differs from
        // ScreenSize, so a repeat callback with the same size keeps the current camera; that camera
        // is applied again, since another renderer built meanwhile resets the shared matrices.
        if (aspect == 0 || ScreenSize.width != width || ScreenSize.height != height) {
            // ScreenSize is updated first so the short edge below reads the new size.
            ScreenSize.setSize(width, height);
            float shortEdge = ScreenSize.width < ScreenSize.height
                    ? ScreenSize.width : ScreenSize.height;
            // Distance scales with the short edge: 1080 gives 2000, 720 gives about 1333.3.
            float cameraDistance = (shortEdge * 2000f) / 1080f;
            setupCamera(14000, 1, cameraDistance, width, height);
            GLStats.setSize(width, height);
        } else {
            updateMatrices();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GlLog.info(TAG, "onSurfaceCreated");
        recordRenderThread();

        // Depth clears to the far value 1 and LEQUAL lets equal depths pass, so coplanar layers
        // drawn later still show.
        GLES20.glClearDepthf(1f);
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);
        GLES20.glDepthRangef(0f, 1f);
        GLES20.glDepthMask(true);
        GLES20.glEnable(GLES20.GL_BLEND);
        // ONE and ONE_MINUS_SRC_ALPHA blend colours that already carry premultiplied alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glFrontFace(GLES20.GL_CCW);
        // Counter-clockwise faces count as front and back faces are culled wherever GL_CULL_FACE
        // is enabled.
        GLES20.glCullFace(GLES20.GL_BACK);
    }
}
