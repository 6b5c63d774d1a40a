package com.cmcm.gl.d.d.a.layout;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cmcm.gl.engine.matrix.Matrices;
import com.cmcm.gl.d.d.a.shape.PlaneMesh;
import com.cmcm.gl.d.d.a.shape.QuadPresets;
import com.cmcm.gl.engine.render.node.DrawableNode;
import com.cmcm.gl.shader.program.ShaderProgram;

public class MatrixUtils {
    private static final float[] temp = new float[16];

    /**
     * Copies 16 floats from matrix at offset into the node, then places and sizes baseQuad to span
     * x..x2 and y..y2; a zero quad width or height would give infinite scale.
     */
    public static void setNodeTransform(PlaneMesh baseQuad, float[] matrix, int offset, DrawableNode toNode, float x, float y, float x2, float y2) {

        toNode.mesh = baseQuad;
        System.arraycopy(matrix, offset, toNode.localMatrix, 0, 16);

        float width = x2 - x;
        float height = y2 - y;
        float scaleX = width / baseQuad.getWidth();
        float scaleY = height / baseQuad.getHeight();

        // Translation comes before scale so that x and y stay unscaled; swapping the order would
        // multiply the offset by the size.
        android.opengl.Matrix.translateM(toNode.localMatrix, 0, x, -y, 0f);

        android.opengl.Matrix.scaleM(toNode.localMatrix, 0, scaleX, scaleY, 1f);
        // indices 0 and 5 hold the source matrix's x and y scale
        toNode.width = width * matrix[offset + 0];
        toNode.height = matrix[offset + 5] * height;
    }

    public static void buildQuadMatrix(float[] result, float x, float y, float x2, float y2) {

        Matrix.setIdentityM(result, 0);

        // With the 100-unit quad, a span of 0..50 gives scaleX 0.5.
        float scaleX = (x2 - x) / QuadPresets.UNIT_QUAD.getWidth();
        float scaleY = (y2 - y) / QuadPresets.UNIT_QUAD.getHeight();

        // 顶点数据相对于x轴和y轴翻转。这意味着我们需要翻译在负数yaxis -y。
        android.opengl.Matrix.translateM(result, 0, x, -y, 0);
        android.opengl.Matrix.scaleM(result, 0, scaleX, scaleY, 1f);

    }

    public static void setNodeTransformDefault(float[] matrix, int offset, DrawableNode toNode, float x, float y, float x2, float y2) {
        setNodeTransform(QuadPresets.UNIT_QUAD, matrix, offset, toNode, x, y, x2, y2);
    }


    public static void uploadMvpMatrix(float[] matrix, ShaderProgram program) {
        // Overwrites matrix with viewProjection times matrix, so the caller's array no longer
        // holds the model matrix afterwards; the product goes through temp, as multiplyMM leaves
        // a result that overlaps an operand undefined.
        Matrix.multiplyMM(temp, 0, Matrices.viewProjectionMatrix, 0, matrix, 0);
        System.arraycopy(temp, 0, matrix, 0, 16);
        GLES20.glUniformMatrix4fv(program.matrixLocation, 1, false, matrix, 0);
    }


}
