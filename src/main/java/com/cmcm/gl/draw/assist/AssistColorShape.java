/*
 * Draws solid-color quads in two ways. drawQuad and drawQuadRect issue GL calls at once, using the
 * color program and the shared unit quad. The other methods only record a RenderJob with a pooled
 * MeshNode or ShapeNode, which ShapeRenderer draws on replay. drawQuad reuses the static quadColor
 * and matrixBuffer, so calls must not overlap.
 */
package com.cmcm.gl.draw.assist;

import android.graphics.Paint;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.cmcm.gl.engine.util.Color;
import com.cmcm.gl.d.d.a.layout.MatrixUtils;
import com.cmcm.gl.d.d.a.shape.PlaneMesh;
import com.cmcm.gl.d.d.a.shape.QuadPresets;
import com.cmcm.gl.engine.render.job.RenderJob;
import com.cmcm.gl.engine.render.node.MeshNode;
import com.cmcm.gl.engine.render.node.ShapeNode;
import com.cmcm.gl.shader.ShaderPrograms;
import com.cmcm.gl.shader.program.ShaderProgram;
import com.cmcm.gl.draw.texture.ShadedRect;
import com.cmcm.gl.view.GLES20RecordingCanvas;

public class AssistColorShape {
    public static final String shapeTag = "AssistColorShape";
    private static ShapeRenderer shapeRenderer = new ShapeRenderer();
    public static float[] whiteColor = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
    private static Color quadColor = new Color();
    private static float[] matrixBuffer = new float[16];

    /**
     * Draws immediately and needs a current GL context. It leaves face culling enabled, then
     * unbinds its buffers and disables the position attribute afterwards.
     */
    public static void drawQuad(int color, float left, float top, float right, float bottom) {
        ShaderProgram colorProgram = ShaderPrograms.colorProgram;
        PlaneMesh planeMesh = QuadPresets.UNIT_QUAD;
        colorProgram.useProgram();
        // Called before the VBO getters, so the mesh's buffers exist when they are bound below.
        planeMesh.ensureUploaded();
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        quadColor.setColor(color);
        colorProgram.setColorVector(quadColor.rgba);
        // The rectangle is encoded only in the matrix uploaded as the MVP uniform; the mesh stays
        // the shared unit quad.
        MatrixUtils.buildQuadMatrix(matrixBuffer, left, top, right, bottom);
        MatrixUtils.uploadMvpMatrix(matrixBuffer, colorProgram);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, planeMesh.getPositionVbo());
        GLES20.glEnableVertexAttribArray(colorProgram.positionLocation);
        GLES20.glVertexAttribPointer(colorProgram.positionLocation, 3, GLES20.GL_FLOAT, false, 0, 0);
        // Unbinding GL_ARRAY_BUFFER here is harmless, because glVertexAttribPointer has already
        // captured the bound VBO for this attribute.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, planeMesh.getIndexVbo());
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, planeMesh.getIndexCount(), GLES20.GL_UNSIGNED_SHORT, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLES20.glDisableVertexAttribArray(colorProgram.positionLocation);
    }

    public static void drawQuadRect(int color, RectF rectF) {
        drawQuad(color, rectF.left, rectF.top, rectF.right, rectF.bottom);
    }

    /**
     * Uses only the paint's color. A null paint records the node with whatever color
     * MeshNode.obtain leaves on it.
     */
    public static void drawRectPaint(GLES20RecordingCanvas recordingCanvas, float left, float top, float right, float bottom, Paint paint) {
        MeshNode node;
        if (paint != null) {
            if (paint.getShader() != null) {
                // A paint carrying a shader makes the call return without recording anything.
                return;
            }
            node = MeshNode.obtain();
            node.color.setColor(paint.getColor());
        } else {
            node = MeshNode.obtain();
        }
        node.shader = ShaderPrograms.colorProgram;
        MatrixUtils.setNodeTransformDefault(
                recordingCanvas.getCanvasMatrix().values, recordingCanvas.getCanvasMatrix().offset, node, left, top, right, bottom);
        RenderJob job = RenderJob.obtain();
        job.node = node;
        job.renderer = shapeRenderer;
        recordingCanvas.addOp(job);
    }

    public static void fillColor(GLES20RecordingCanvas canvas, int color) {
        MeshNode node = MeshNode.obtain();
        node.shader = ShaderPrograms.colorProgram;
        node.color.setColor(color);
        MatrixUtils.setNodeTransformDefault(
                canvas.getCanvasMatrix().values,
                canvas.getCanvasMatrix().offset,
                node, 0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight());
        RenderJob job = RenderJob.obtain();
        job.node = node;
        job.renderer = shapeRenderer;
        canvas.addOp(job);
    }

    public static void drawShadedRect(
            GLES20RecordingCanvas canvas, ShadedRect shadedRect, float left, float top, float right, float bottom) {
        // The node is a ShapeNode, so ShapeRenderer takes its per-vertex-color path and replaces
        // the colorProgram set here.
        MeshNode shapeNode = ShapeNode.obtainShapeNode();
        ((ShapeNode) shapeNode).setShape(shadedRect);
        shapeNode.shader = ShaderPrograms.colorProgram;
        // Format 16 uses the unit quad. Otherwise an angle that is a multiple of 180, such as 0 or
        // 180, picks QUAD_2X1, and an angle such as 90 picks QUAD_1X2.
        PlaneMesh mesh = shadedRect.format == 16 ? QuadPresets.UNIT_QUAD : shadedRect.angle % 180.0f == 0.0f ? QuadPresets.QUAD_2X1 : QuadPresets.QUAD_1X2;
        MatrixUtils.setNodeTransform(
                mesh, canvas.getCanvasMatrix().values, canvas.getCanvasMatrix().offset, shapeNode, left, top,
                right, bottom);
        RenderJob job = RenderJob.obtain();
        job.node = shapeNode;
        job.renderer = shapeRenderer;
        canvas.addOp(job);
    }
}
