/*
 * Holds the state shared by drawable nodes: size, alpha, clipping, layer, mesh and matrices.
 * NodeRenderer rebuilds worldMatrix from the transform and localMatrix whenever matrixDirty is
 * set, then clears the flag.
 */
package com.cmcm.gl.engine.render.node;

import android.graphics.RectF;

import com.cmcm.gl.d.d.a.shape.BufferedMesh;

public abstract class DrawableNode extends Renderable {
    public float width;
    public float height;
    public float paintAlpha = 1.0f;
    public final float[] worldMatrix = new float[16];
    public float globalAlpha = 0;
    public boolean clipped = false;
    public RectF clipBounds = new RectF();
    public int layer;
    public BufferedMesh mesh;
    public boolean twoSided;

    public RectF localBounds = new RectF();
    public final float[] localMatrix = new float[16];
    public boolean matrixDirty = true;


}
