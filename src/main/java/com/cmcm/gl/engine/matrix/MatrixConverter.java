package com.cmcm.gl.engine.matrix;

/**
 * Converts an android.graphics.Matrix (3x3, row-major, y down) to a GL 4x4 matrix (column-major)
 * in the engine's y-up space, as GLES20RecordingCanvas keeps its matrix: y is flipped on both
 * sides, so a move down or a clockwise turn stays one on screen.
 */
public class MatrixConverter {
    private static final float[] values = new float[9];

    /** Not reentrant: uses a shared scratch array, so call it from one thread. */
    public static void toGlMatrix(android.graphics.Matrix matrix, float[] out) {
        // values is a row-major 3x3 and out is column-major, so out[4] is row 0, column 1.
        matrix.getValues(values);
        out[0] = values[android.graphics.Matrix.MSCALE_X];
        // Terms that mix y with another axis change sign. A move of (10, 20) becomes out[12] = 10,
        // out[13] = -20, and a 90-degree screen turn gives out[1] = -1, out[4] = 1.
        out[1] = -values[android.graphics.Matrix.MSKEW_Y];
        out[2] = 0f;
        out[3] = values[android.graphics.Matrix.MPERSP_0];
        out[4] = -values[android.graphics.Matrix.MSKEW_X];
        out[5] = values[android.graphics.Matrix.MSCALE_Y];
        out[6] = 0f;
        out[7] = -values[android.graphics.Matrix.MPERSP_1];
        out[8] = 0f;
        out[9] = 0f;
        out[10] = 1f;
        out[11] = 0f;
        out[12] = values[android.graphics.Matrix.MTRANS_X];
        out[13] = -values[android.graphics.Matrix.MTRANS_Y];
        out[14] = 0f;
        out[15] = values[android.graphics.Matrix.MPERSP_2];
    }
}
