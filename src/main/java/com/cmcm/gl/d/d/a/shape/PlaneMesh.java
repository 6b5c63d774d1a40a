/*
 * Builds a 100 by 100 plane split into segmentsX by segmentsY segments. It has one vertex per grid
 * point and two triangles per segment, with uv running from 1 down to 0 as column and row grow. It
 * is then shifted so that a corner sits at the origin.
 */
package com.cmcm.gl.d.d.a.shape;

import com.cmcm.gl.engine.geometry.MeshBuilder;
import com.cmcm.gl.engine.geometry.buffer.IndexBuffer;

//square
public class PlaneMesh extends BufferedMesh {
    private float width = 100.f;
    private float height = 100.f;
    private int segmentsX;
    private int segmentsY;

    public PlaneMesh(int segmentsX, int segmentsY) {
        this(segmentsX, segmentsY, false);
    }

    public PlaneMesh(int segmentsX, int segmentsY, boolean flipVertical) {
        int vertexCount = 4 * segmentsX * segmentsY;
        int indexCount = 2 * segmentsX * segmentsY;
        MeshBuilder mesh = new MeshBuilder(vertexCount, true, false, flipVertical);
        IndexBuffer indices = new IndexBuffer(indexCount);

        this.segmentsX = segmentsX;
        this.segmentsY = segmentsY;

        float segmentWidth = width / (float) segmentsX;
        float segmentHeight = height / (float) segmentsY;
        float halfWidth = width / 2f;
        float halfHeight = height / 2f;

        int y;
        int x;
        for (y = 0; y <= segmentsY; y++) {
            for (x = 0; x <= segmentsX; x++) {
                // x is negated, so column 0 lies at +50 and the last column at -50.
                mesh.addVertex(
                        0f - (x * segmentWidth - halfWidth), y * segmentHeight - halfHeight, 0f,//pos
                        1f - x / (float) segmentsX, 1f - y / (float) segmentsY, //uv1
                        0f, 0f, -1f, //normal
                        1f, 1f, 1f, 1f //color
                );
            }
        }

        int rowLen = segmentsX + 1;
        for (y = 1; y <= segmentsY; y++) {
            for (x = 1; x <= segmentsX; x++) {
                int index = y * rowLen + x;
                addQuadIndices(indices, index - rowLen - 1, index - rowLen, index, index - 1);
            }
        }
        setData(mesh, indices);

        // Moves x from [-50, 50] to [0, 100] and y from [-50, 50] to [-100, 0], so the plane hangs
        // down and right from the origin, as MatrixUtils expects when it translates by (x, -y) and
        // scales by width / 100.
        translateVertices(50f, -50f, 0f);//改变相对于x,y,z轴原点的位置
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
