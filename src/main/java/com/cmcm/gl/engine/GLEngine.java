package com.cmcm.gl.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.cmcm.gl.engine.node.RendererCallbacks;
import com.cmcm.gl.engine.scene.controller.FrameController;
import com.cmcm.gl.engine.view.ViewConfig;

/**
 * The host the GL renderer talks to, one per process: the application context, the root layout
 * the GL surface and overlays sit in, the root view that schedules traversals (each traversal
 * records a frame through the renderer's draw()), the surface callbacks of the content drawn
 * besides the view tree, and the frame requests to the GL thread.
 */
public class GLEngine {
    /**
     * Holds the last engine built; null until the first one is built.
     */
    private static GLEngine instance;

    private final Context context;
    private final FrameLayout rootLayout;
    private final RootView rootView;
    private final RendererCallbacks surface;
    private final Runnable requestRender;

    /**
     * @param surface told about surface changes on the GL thread
     * @param requestRender asks the GL thread for one onDrawFrame, e.g. GLSurfaceView::requestRender
     * @param traversal records the view tree through the renderer; run on the main thread
     */
    public GLEngine(Context context, RendererCallbacks surface, Runnable requestRender, Runnable traversal) {
        // The engine keeps only the application context, while the root layout is built with the
        // context passed in.
        this.context = context.getApplicationContext();
        this.rootLayout = new FrameLayout(context);
        this.surface = surface;
        this.requestRender = requestRender;
        // While ViewConfig and FrameController are built here, getInstance still returns the
        // previous engine or null.
        this.rootView = new RootView(new ViewConfig(this), traversal);
        // The GL-thread event queue the renderer flushes and commits every frame.
        new FrameController(context);
        // Set last, so getInstance only sees an engine whose fields are all assigned.
        instance = this;
    }

    public static GLEngine getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public FrameLayout getRootLayout() {
        return rootLayout;
    }

    public RootView getRootView() {
        return rootView;
    }

    public RendererCallbacks getSurface() {
        return surface;
    }

    public FrameController getFrameController() {
        // Reads the controller's shared instance; no reference is kept here.
        return FrameController.getInstance();
    }

    /**
     * Called on the GL thread once its surface exists: events are accepted and frames drawn.
     */
    public void initialize() {
        FrameController.getInstance().initialize();
    }

    public void scheduleFrame() {
        // Runs requestRender on the calling thread.
        requestRender.run();
    }

    /**
     * Root of the view tree: invalidate() posts one traversal to the main thread.
     */
    public static class RootView {
        private final ViewConfig config;
        private final Runnable traversal;
        /**
         * Bound to the main looper, so traversals run on the main thread whichever thread calls
         * invalidate.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Coalesces invalidates: calls before the traversal runs post it only once.
         */
        private volatile boolean scheduled;
        private final Runnable runTraversal = new Runnable() {
            @Override
            public void run() {
                // Cleared before the traversal runs, so an invalidate during the traversal posts
                // the next one.
                scheduled = false;
                traversal.run();
            }
        };

        RootView(ViewConfig config, Runnable traversal) {
            this.config = config;
            this.traversal = traversal;
        }

        public ViewConfig getConfig() {
            return config;
        }

        public void invalidate() {
            if (!scheduled) {
                scheduled = true;
                handler.post(runTraversal);
            }
        }

        public void unscheduleTraversals() {
            // Clearing the flag lets the next invalidate post again.
            scheduled = false;
            handler.removeCallbacks(runTraversal);
        }

        /**
         * The window got a new size: the tree is laid out and drawn again.
         */
        public void onWindowSizeChange(int width, int height) {
            // The height is stored before the traversal is posted, so that traversal sees it.
            config.setHeight(height);
            invalidate();
        }
    }
}
