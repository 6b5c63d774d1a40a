/*
 * Groups clip rectangles into ClipNodes so that rectangles in one node do not overlap, and each
 * drawable's layer is set to the stencil ref of the node that took its rect. addRect only does
 * this grouping. renderAll clears the stencil buffer and writes every node's rects into it with an
 * always-failing test that replaces the stencil value. clip then sets an equality test so later
 * draws pass only where the stencil matches the drawable's layer. drawClip does the grouping and
 * the stencil write for a single rect at once. The node pool, the rect batch and the scratch
 * matrix are static and shared by every clipper.
 */
package com.cmcm.gl.clip;

import android.graphics.RectF;
import android.opengl.GLES20;

import com.cmcm.gl.d.render.RenderDebug;
import com.cmcm.gl.d.d.a.layout.MatrixUtils;
import com.cmcm.gl.d.d.a.shape.PlaneMesh;
import com.cmcm.gl.d.d.a.shape.QuadPresets;
import com.cmcm.gl.engine.render.node.DrawableNode;
import com.cmcm.gl.engine.drawable.batch.RectBatch;
import com.cmcm.gl.engine.matrix.Matrices;
import com.cmcm.gl.engine.util.Color;
import com.cmcm.gl.engine.region.ClipNode;
import com.cmcm.gl.shader.ShaderPrograms;
import com.cmcm.gl.shader.program.ShaderProgram;
import com.cmcm.gl.gles.util.ShaderUtils;

import java.util.ArrayList;

public class StencilClipper {
    private static final String TAG = "clipMap";

    /**
     * Nodes are returned here in clear and taken again in reset and pushLevel.
     */
    private static ClipNodeFactory nodePool = new ClipNodeFactory();
    /**
     * Every node's rects are written into this one batch from index 0, so each node overwrites the
     * data of the node before it.
     */
    private static RectBatch rectBatch = new RectBatch(50);

    private static Color debugColor = new Color();
    /**
     * Overwritten on each drawClip call.
     */
    private static float[] quadMatrix = new float[4 * 4];

    /**
     * Used as the stencil compare mask with GL_EQUAL. It holds one low bit per node, for example 1
     * with one node, 3 with two and 7 with three.
     */
    private int currentLevel = 1;
    /**
     * The node added most recently, which pushLevel replaces.
     */
    private ClipNode current;
    private ArrayList nodes = new ArrayList();
    /**
     * Set false only by clearAndDisable, and set back to true by reset.
     */
    private boolean enabled = true;

    public static int[] palette = {
        0x44FF3366,
        0x44FF6633,
        0x44F5B800,
        0x44CCFF33,
        0x4466FF33,
        0x4433FFCC,
        0x4433CCFF,
        0x443366FF,
        0x44002EB8,
        0x44CC33FF
    };

    /**
     * The level wraps around the palette, for example level 12 gives palette[2]. A negative level
     * would give a negative index.
     */
    public static int colorAt(int level) {
        return palette[level % palette.length];
    }

    public StencilClipper() {
        reset();
    }

    /**
     * Starts with exactly one node at level 1, so nodes is never empty after construction or
     * clear.
     */
    private void reset() {
        current = (ClipNode) nodePool.acquire();
        nodes.add(current);
        currentLevel = 1;
        current.setLevel(currentLevel);

        enabled = true;
    }

    private void pushLevel() {
        current = (ClipNode) nodePool.acquire();
        nodes.add(current);
        // Worked example: after the second node nodes.size() is 2, so the level is 2^2 - 1 = 3,
        // and after the third it is 7. The double-to-int cast saturates at Integer.MAX_VALUE once
        // the power exceeds the int range.
        currentLevel = (int) Math.pow(2, nodes.size()) - 1;
        current.setLevel(currentLevel);
    }

    /**
     * Each node is emptied and returned to the pool. reset then takes a fresh first node, sets the
     * level back to 1 and re-enables the clipper.
     */
    public void clear() {
        for (int i = 0; i < nodes.size(); i++) {
            ClipNode node = (ClipNode) nodes.get(i);
            node.clear();
            nodePool.release(node);
        }

        nodes.clear();
        reset();
    }

    /**
     * When enabled, nothing is drawn: this relies on renderAll having written the stencil already.
     * When disabled, drawClip assigns the drawable's layer and writes its quad immediately.
     */
    public void clip(DrawableNode drawable) {
        if (isEnabled()) {
            ShaderUtils.assertNoGlError(TAG);

            GLES20.glEnable(GLES20.GL_STENCIL_TEST);

            // render pixels matches layer
            GLES20.glStencilFunc(GLES20.GL_EQUAL, drawable.layer, currentLevel);

            // stencil is kept
            GLES20.glStencilOp(
                GLES20.GL_KEEP/*sfail*/,
                GLES20.GL_KEEP/*zfail*/,
                GLES20.GL_KEEP /*ok*/
            );

            RenderDebug.countClip();
            ShaderUtils.assertNoGlError(TAG);
        }
        else {
            drawClip(drawable);
        }
    }

    /**
     * Only the GL stencil test is turned off, so isEnabled still returns true and nodes are kept.
     */
    public void disable() {
        GLES20.glDisable(GLES20.GL_STENCIL_TEST);
    }

    /**
     * Puts the drawable in the first node its local bounds do not overlap, or in a new level if it
     * overlaps them all. Then it draws the clip quad into the stencil right away.
     */
    public void drawClip(DrawableNode drawable) {
        // Stays true until some existing node accepts the rect.
        boolean overlap = true;

        for (int i = 0; i < nodes.size(); i++) {
            ClipNode node = (ClipNode) nodes.get(i);

            // Overlap is tested against localBounds, but clipBounds is what gets stored and drawn.
            if (!node.overlaps(drawable.localBounds)) {
                node.addRect(drawable.clipBounds);
                overlap = false;

                drawable.layer = node.getStencilRef();
                break;
            }
        }

        if (overlap) {
            pushLevel();
            current.addRect(drawable.clipBounds);
            drawable.layer = current.getStencilRef();
        }

        ShaderUtils.assertNoGlError(TAG);

        GLES20.glEnable(GLES20.GL_STENCIL_TEST);

        ShaderProgram program = ShaderPrograms.colorProgram;
        PlaneMesh mesh = QuadPresets.UNIT_QUAD;

        // renders no pixel, only writes the stencil
        GLES20.glStencilFunc(GLES20.GL_NEVER, drawable.layer, drawable.layer);

        // replace stencil buffer
        GLES20.glStencilOp(
            GLES20.GL_REPLACE/*sfail*/,
            GLES20.GL_REPLACE/*zfail*/,
            GLES20.GL_REPLACE/*ok*/
        );

        program.useProgram();
        mesh.ensureUploaded();

        ShaderUtils.assertNoGlError(TAG);

        // Back-facing triangles are dropped, so the quad must face forward.
        GLES20.glEnable(GLES20.GL_CULL_FACE);

        // set matrix
        MatrixUtils.buildQuadMatrix(quadMatrix,
            drawable.clipBounds.left,
            drawable.clipBounds.top,
            drawable.clipBounds.right,
            drawable.clipBounds.bottom
        );

        MatrixUtils.uploadMvpMatrix(quadMatrix, program);

        // fill with no color
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mesh.getPositionVbo());
        GLES20.glEnableVertexAttribArray(program.positionLocation);
        GLES20.glVertexAttribPointer(
            program.positionLocation,
            3, GLES20.GL_FLOAT,
            false, 0, 0
        );

        // Unbinding the array buffer is allowed here because the attribute pointer has already
        // captured the VBO that was bound when it was set.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mesh.getIndexVbo());

        GLES20.glDrawElements(
            GLES20.GL_TRIANGLES,
            mesh.getIndexCount(),
            GLES20.GL_UNSIGNED_SHORT,
            0
        );

        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

        ShaderUtils.assertNoGlError(TAG);
        GLES20.glDisableVertexAttribArray(program.positionLocation);

        // render pixels matches layer
        GLES20.glStencilFunc(GLES20.GL_EQUAL, drawable.layer, currentLevel);

        // stencil is kept
        GLES20.glStencilOp(
            GLES20.GL_KEEP/*sfail*/,
            GLES20.GL_KEEP/*zfail*/,
            GLES20.GL_KEEP /*ok*/
        );

        RenderDebug.countClip();
        ShaderUtils.assertNoGlError(TAG);
    }

    public void renderAll() {
        ShaderUtils.assertNoGlError(TAG);
        // The stencil is zeroed even when the clipper is disabled. A disabled clipper then returns
        // before enabling the test or writing any rects.
        GLES20.glClearStencil(0);
        GLES20.glClear(GLES20.GL_STENCIL_BUFFER_BIT);

        if (!enabled) {
            return;
        }

        GLES20.glEnable(GLES20.GL_STENCIL_TEST);

        for (int i = 0; i < nodes.size(); i++) {
            ClipNode node = (ClipNode) nodes.get(i);
            ArrayList rects = node.getRects();

            // A node with no rects is skipped, so its ref is never written into the stencil.
            if (rects.size() == 0) {
                continue;
            }

            // put rects into batch
            for (int j = 0; j < rects.size(); j++) {
                RectF rect = (RectF) rects.get(j);
                rectBatch.put(j, rect);
            }

            // The batch must be flushed after filling and before its buffer is handed to the
            // attribute pointer.
            rectBatch.flush();

            ShaderProgram program = ShaderPrograms.colorProgram;

            // renders no pixel, only writes the stencil
            GLES20.glStencilFunc(GLES20.GL_NEVER, node.getStencilRef(), node.getStencilRef());

            // write the node's ref into the stencil buffer
            GLES20.glStencilOp(
                GLES20.GL_REPLACE /* sfail */,
                GLES20.GL_REPLACE /* zfail */,
                GLES20.GL_REPLACE /* ok */
            );

            program.useProgram();

            ShaderUtils.assertNoGlError(TAG);

            GLES20.glEnable(GLES20.GL_CULL_FACE);
            // An identity matrix is used, so the positions in the batch are drawn as given.
            GLES20.glUniformMatrix4fv(program.matrixLocation, 1, false, Matrices.identity, 0);

            GLES20.glEnableVertexAttribArray(program.positionLocation);
            GLES20.glVertexAttribPointer(
                program.positionLocation,
                3, GLES20.GL_FLOAT,
                false, 0, rectBatch.getBuffer());

            // Six vertices per rect form two triangles, so for example three rects draw 18
            // vertices.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, rects.size() * 6);
            GLES20.glDisableVertexAttribArray(program.positionLocation);
            ShaderUtils.assertNoGlError(TAG, rects.size(), 0);
        }

        // The method leaves the stencil test off, and clip or drawClip turn it back on.
        GLES20.glDisable(GLES20.GL_STENCIL_TEST);
    }

    /**
     * A layout step with no GL calls: it only picks nodes and sets drawable.layer for the later
     * renderAll. When disabled it does nothing.
     */
    public void addRect(DrawableNode drawable) {
        if (enabled) {
            boolean overlap = true;

            for (int i = 0; i < nodes.size(); i++) {
                ClipNode node = (ClipNode) nodes.get(i);
                int result = node.classify(drawable.localBounds, drawable.clipBounds);

                // 0 joins this node, 2 turns stencil clipping off, anything else tries the next node
                if (result == 0) {
                    node.addRect(drawable.localBounds, drawable.clipBounds);
                    overlap = false;

                    drawable.layer = node.getStencilRef();
                    break;
                } else if (result == 2) {
                    // Every node is dropped and the clipper stays disabled until it is cleared
                    // again. This drawable's layer is left unchanged.
                    clearAndDisable();
                    return;
                }
            }

            // The rect overlapped every node, or classify never returned 0 for it, so a new level
            // is opened for it.
            if (overlap) {
                pushLevel();
                current.addRect(drawable.localBounds, drawable.clipBounds);
                drawable.layer = current.getStencilRef();
            }
        }
    }

    /**
     * Debug overlay that draws each node's rects with normal color output, colored by colorAt of
     * the node's stencil ref. It does not change the stencil function or op.
     */
    public void drawShapes() {
        if (!enabled) {
            return;
        }

        for (int i = 0; i < nodes.size(); i++) {
            ClipNode node = (ClipNode) nodes.get(i);
            ArrayList rects = node.getRects();

            // put rects into batch
            for (int j = 0; j < rects.size(); j++) {
                RectF rect = (RectF) rects.get(j);
                rectBatch.put(j, rect);
            }

            rectBatch.flush();

            ShaderProgram program = ShaderPrograms.colorProgram;
            program.useProgram();

            debugColor.setColor(colorAt(node.getStencilRef()));
            program.setColorVector(debugColor.rgba);

            GLES20.glEnable(GLES20.GL_CULL_FACE);

            GLES20.glUniformMatrix4fv(program.matrixLocation,
                    1,
                    false,
                    Matrices.identity, 0);

            GLES20.glEnableVertexAttribArray(program.positionLocation);
            GLES20.glVertexAttribPointer(
                    program.positionLocation,
                    3, GLES20.GL_FLOAT,
                    false, 0, rectBatch.getBuffer());

            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, rects.size() * 6);
            GLES20.glDisableVertexAttribArray(program.positionLocation);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The order matters: clear calls reset, which sets enabled to true, so the flag has to be set
     * to false afterwards.
     */
    public void clearAndDisable() {
        clear();
        enabled = false;
    }
}
