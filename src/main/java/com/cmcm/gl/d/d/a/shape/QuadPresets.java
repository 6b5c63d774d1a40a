/*
 * Shared plane meshes, all null until initialize runs, which must happen before MatrixUtils reads
 * UNIT_QUAD. Their GL buffers are created later by ensureUploaded.
 */
package com.cmcm.gl.d.d.a.shape;

public class QuadPresets {

    public static PlaneMesh UNIT_QUAD;
    public static PlaneMesh FLIPPED_UNIT_QUAD;
    public static PlaneMesh GRID_3X3;
    public static PlaneMesh QUAD_2X1;
    public static PlaneMesh QUAD_1X2;

    public static void initialize() {
        UNIT_QUAD = new PlaneMesh(1, 1, true);
        QUAD_2X1 = new PlaneMesh(2, 1, true);
        QUAD_1X2 = new PlaneMesh(1, 2, true);
        FLIPPED_UNIT_QUAD = new FlippedPlane(1, 1);
        GRID_3X3 = new PlaneMesh(3, 3);
    }


}
