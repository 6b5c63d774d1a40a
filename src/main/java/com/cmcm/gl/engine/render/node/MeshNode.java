/*
 * Pooled drawable node that carries colour, shader, textures and blend settings for a mesh. obtain
 * takes a node from the pool and update returns it there, so a node must not be used after update.
 * draw only registers the texture with RenderState.
 */
package com.cmcm.gl.engine.render.node;

import android.graphics.PorterDuff;

import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.clip.RenderState;
import com.cmcm.gl.shader.program.ShaderProgram;
import com.cmcm.gl.texture.Texture;
import com.cmcm.gl.engine.util.Color;

public class MeshNode extends DrawableNode {

    private static MeshNodePool pool = new MeshNodePool();

    public float[] corners = new float[8];
    public final Color color = new Color();
    public float opacity;
    public boolean customTexCoords;
    public float alpha = 0;
    public ShaderProgram shader;
    public Texture texture;
    public Texture maskTexture;

    public PorterDuff.Mode blendMode;

    public GLEngine context;

    public boolean colorFilter = false;
    public boolean vertexColors = false;
    public boolean lerpColor = false;


    public static void recycle(MeshNode node) {
        node.reset();
        pool.release(node);
    }

    public static MeshNode obtain() {
        return (MeshNode) pool.acquire();
    }

    @Override
    public void update() {
        recycle(this);
    }

    @Override
    public void draw() {
        if (texture != null) {
            RenderState.addTexture(texture);
        }
    }

    /**
     * Restores the render settings but leaves size, corners, opacity, clip and layer as they were.
     * context becomes null, whereas a newly created node gets the engine instance from its pool.
     */
    public void reset() {
        paintAlpha = 1.0f;
        customTexCoords = false;
        vertexColors = false;
        color.reset();
        shader = null;
        texture = null;
        maskTexture = null;
        context = null;
        mesh = null;
        blendMode = null;
        lerpColor = false;
        colorFilter = false;
        alpha = 0;
        matrixDirty = true;

    }


}
