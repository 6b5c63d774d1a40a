/*
 * Builds a PlaneMesh and replaces each vertex's U with 1 - u, mirroring the texture horizontally.
 */
package com.cmcm.gl.d.d.a.shape;

public class FlippedPlane extends PlaneMesh {
    public FlippedPlane(int segmentsX, int segmentsY) {
        super(segmentsX, segmentsY);
        // 翻转U坐标
        int vertex = getMesh().positions().size();
        for (int i = 0; i < vertex; i++)
            getMesh().uvs().setU(i, 1f - getMesh().uvs().getU(i));
    }
}
