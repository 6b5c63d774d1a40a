/*
 * Default renderer for DrawableNode. render checks visibility, refreshes the world matrix when
 * needed and calls draw; the flush, culling and scissor helpers serve the later drawing step.
 * applyScissor and endScissor act only for clipped nodes and are meant to be used in pairs around
 * drawing.
 */
package com.cmcm.gl.engine.render.renderer;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cmcm.gl.clip.RenderState;
import com.cmcm.gl.d.render.RenderDebug;
import com.cmcm.gl.draw.transform.DrawTransform;
import com.cmcm.gl.d.d.a.layout.VisibilityChecker;
import com.cmcm.gl.engine.render.node.DrawableNode;
import com.cmcm.gl.engine.render.node.Renderable;

public class NodeRenderer implements Renderer {

    @Override
    public void begin(int layer, Renderable renderable) {

    }

    @Override
    public void render(int layer, Renderable renderable, DrawTransform transform) {
        DrawableNode node = (DrawableNode) renderable;

        node.visible = VisibilityChecker.updateVisibility(node, transform);
        if (node.visible) {

            // Recomputes worldMatrix as transform.matrix x localMatrix only when either side
            // changed, so a still node under a still transform skips the multiply.
            if (transform.dirty || node.matrixDirty) {
                Matrix.multiplyMM(node.worldMatrix, 0, transform.matrix, 0, node.localMatrix, 0);
                node.matrixDirty = false;
                RenderDebug.countVMatrix();
            }
            node.draw();
            // Copies the transform's two-sided flag onto node.twoSided; enableCulling reads it.
            if (transform.twoSided == true) {
                node.twoSided = true;
            } else {
                node.twoSided = false;
            }

        } else {
            // Marks the matrix stale so it is recomputed when the node becomes visible again, even
            // if the transform has not changed.
            node.matrixDirty = true;
        }
    }

    /**
     * mesh must be non-null; the mesh is uploaded before it is rendered.
     */
    public void flush(DrawableNode node) {
        node.mesh.ensureUploaded();
        node.mesh.onRender(node);
    }

    public void enableCulling(DrawableNode node) {
        // Two-sided nodes draw with face culling off; all others enable culling.
        if (node.twoSided) {
            RenderDebug.countTwoSide();
            GLES20.glDisable(GLES20.GL_CULL_FACE);
        } else {
            GLES20.glEnable(GLES20.GL_CULL_FACE);
        }
    }

    public void applyScissor(DrawableNode node) {
        if (node.clipped) {
            RenderState.applyClip(node);
        }
    }

    public void endScissor(DrawableNode node) {
        if (node.clipped) {
            RenderState.disableClip();
        }
    }
}
