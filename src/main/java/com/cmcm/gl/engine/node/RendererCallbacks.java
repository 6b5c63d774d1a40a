package com.cmcm.gl.engine.node;

import android.opengl.GLSurfaceView;

/**
 * The three calls the GL thread makes on a renderer: surface created, surface changed and draw
 * frame, as GLSurfaceView.Renderer declares them.
 */
public interface RendererCallbacks extends GLSurfaceView.Renderer {
}
