/*
 * Pooled drawable node carrying bounds, a clip operation, a shader and a colour. draw does
 * nothing, so the node only carries data for the render pass.
 */
package com.cmcm.gl.engine.render.node;

import android.graphics.RectF;
import android.graphics.Region;

import com.cmcm.gl.shader.program.ShaderProgram;
import com.cmcm.gl.engine.util.Color;

/**
 * Pooled node: get instances with obtain() and return them with recycle(), which clears clipOp
 * and shader first.
 */
public class SpriteNode extends DrawableNode {

    private static SpriteNodePool pool = new SpriteNodePool();

    public RectF bounds = new RectF();
    public ShaderProgram shader;
    public Region.Op clipOp;
    public final Color color = new Color();


    public static void recycle(SpriteNode node) {
        node.reset();
        pool.release(node);
    }

    public static SpriteNode obtain() {
        return (SpriteNode) pool.acquire();
    }

    @Override
    public void update() {
        recycle(this);
    }

    @Override
    public void draw() {
    }

    /**
     * Keeps bounds, color and the inherited size and clip fields. Setting matrixDirty forces a
     * world matrix rebuild the next time the node renders visible.
     */
    public void reset() {
        clipOp = null;
        shader = null;
        matrixDirty = true;
    }
}
