/*
 * Declares only abstract renderer hooks for surface setup, drawing, layers and teardown, which a
 * subclass must implement; no behaviour lives here.
 */
package com.cmcm.gl.view;

import android.graphics.Rect;
import android.view.Surface;

import com.cmcm.gl.engine.node.RenderNode;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Stand-in for the host GL view toolkit's renderer base (com.cmcm.gl.view.HardwareRenderer), not
 * part of this project: only the members this project overrides or calls.
 */
public abstract class HardwareRenderer {

    /**
     * Called around the recording of each frame.
     */
    public interface HardwareDrawCallbacks {
        void onHardwarePreDraw(HardwareCanvas canvas);

        void onHardwarePostDraw(HardwareCanvas canvas);
    }

    protected abstract void buildLayer(RenderNode renderNode);

    protected abstract void destroy();

    protected abstract void detachSurfaceTexture(long layerUpdater);

    protected abstract void destroyHardwareResources(GLView view);

    protected abstract void draw(GLView view, GLView.AttachInfo attachInfo, HardwareDrawCallbacks callbacks);

    protected abstract void dumpGfxInfo(PrintWriter pw, FileDescriptor fd);

    protected abstract void fence();

    protected abstract int getHeight();

    protected abstract int getWidth();

    protected abstract boolean initialize(Surface surface);

    protected abstract void invalidate(Surface surface);

    protected abstract void invalidateRoot();

    protected abstract boolean loadSystemProperties();

    protected abstract void notifyFramePending();

    protected abstract boolean pauseSurface(Surface surface);

    protected abstract void setName(String name);

    protected abstract void setOpaque(boolean opaque);

    protected abstract void setup(int width, int height, Rect surfaceInsets);

    protected abstract void stopDrawing();

    protected abstract void updateSurface(Surface surface);
}
