/*
 * Plane mesh bent into a rope-like ribbon of nine pairs of points, one point on each side.
 * initPoints lays the pairs out as a straight strip. follow pins the first pair to a given origin,
 * rotated about Z, then moves each later pair part of the way toward the pair before it, so the
 * strip trails behind a moving point. Both paths write the points into the mesh's position buffer
 * through uploadVertices.
 */
package com.engine.parser.node;

import com.cmcm.gl.engine.geometry.Vector3;
import com.cmcm.gl.scene.object3d.PlaneObject;
import com.cmcm.gl.engine.util.display.DisplayUtil;

import java.nio.Buffer;
import java.util.ArrayList;

public class RopeMesh extends PlaneObject {
    private static final int SEGMENTS = 8;
    private float halfWidth;
    private float height2;
    private int pointCount;
    private ArrayList<Vector3> points;
    private float segmentLength;
    private float width2;
    private Vector3 tmpPoint = new Vector3();
    private final float followFactor = 0.12f;
    private float[] vertices;

    public RopeMesh() {
        super(200.0f, 200.0f, 1, SEGMENTS);
        setFaceType(1);
        // Room for 18 points of three floats each, matching the nine pairs laid out below.
        this.vertices = new float[54];
        this.points = new ArrayList();
        this.width2 = DisplayUtil.dpToPx(40.0f);
        this.height2 = DisplayUtil.dpToPx(40.0f);
        this.halfWidth = this.width2 / 2.0f;
        // Eight segments between nine pairs, so the strip spans the full height2.
        this.segmentLength = this.height2 / 8.0f;
        flipVertical();
        this.pointCount = getVertices().positions().size();
        for (int i = 0; i < this.pointCount; i++) {
            this.points.add(new Vector3());
        }
        initPoints();
    }

    private void initPoints() {
        float y = 0.0f;
        int i = 0;
        while (i < 9) {
            ((Vector3) this.points.get(i * 2)).x = -this.halfWidth;
            ((Vector3) this.points.get(i * 2)).y = y;
            ((Vector3) this.points.get((i * 2) + 1)).x = this.halfWidth;
            ((Vector3) this.points.get((i * 2) + 1)).y = y;
            // Pairs step downward: pair i sits at y = -i * segmentLength, running from 0 to
            // -height2.
            y -= this.segmentLength;
            i++;
        }
        uploadVertices();
    }

    private void uploadVertices() {
        for (int i = 0; i < this.points.size(); i++) {
            this.vertices[i * 3] = ((Vector3) this.points.get(i)).x;
            this.vertices[(i * 3) + 1] = ((Vector3) this.points.get(i)).y;
        }
        ((Buffer) getVertices().positions().getBuffer()).position(0);
        getVertices().positions().getBuffer().put(this.vertices);
    }

    public void follow(Vector3 origin, double angleX, double angleZ) {
        // Each leading point is built from a reset vector so earlier rotations don't carry over;
        // its offset of ±halfWidth is turned by angleZ and then shifted by origin.
        this.tmpPoint.reset();
        this.tmpPoint.x = -this.halfWidth;
        this.tmpPoint.rotateZ((float) angleZ);
        ((Vector3) this.points.get(0)).x = this.tmpPoint.x + origin.x;
        ((Vector3) this.points.get(0)).y = this.tmpPoint.y + origin.y;
        ((Vector3) this.points.get(0)).z = this.tmpPoint.z + origin.z;
        this.tmpPoint.reset();
        this.tmpPoint.x = this.halfWidth;
        this.tmpPoint.rotateZ((float) angleZ);
        ((Vector3) this.points.get(1)).x = this.tmpPoint.x + origin.x;
        ((Vector3) this.points.get(1)).y = this.tmpPoint.y + origin.y;
        ((Vector3) this.points.get(1)).z = this.tmpPoint.z + origin.z;
        // every following pair of points eases toward the pair before it
        for (int i = 1; i < 9; i++) {
            ((Vector3) this.points.get(i * 2)).x += (((Vector3) this.points.get((i - 1) * 2)).x - ((Vector3) this.points.get(i * 2)).x) * 0.12f;
            ((Vector3) this.points.get(i * 2)).y += (((Vector3) this.points.get((i - 1) * 2)).y - ((Vector3) this.points.get(i * 2)).y) * 0.12f;
            ((Vector3) this.points.get(i * 2)).z += (((Vector3) this.points.get((i - 1) * 2)).z - ((Vector3) this.points.get(i * 2)).z) * 0.12f;
            ((Vector3) this.points.get((i * 2) + 1)).x += (((Vector3) this.points.get(((i - 1) * 2) + 1)).x - ((Vector3) this.points.get((i * 2) + 1)).x) * 0.12f;
            ((Vector3) this.points.get((i * 2) + 1)).y += (((Vector3) this.points.get(((i - 1) * 2) + 1)).y - ((Vector3) this.points.get((i * 2) + 1)).y) * 0.12f;
            ((Vector3) this.points.get((i * 2) + 1)).z += (((Vector3) this.points.get(((i - 1) * 2) + 1)).z - ((Vector3) this.points.get((i * 2) + 1)).z) * 0.12f;
        }
        // By now each later pair has closed 12% of its gap to the pair before it, using that
        // pair's already updated position; a gap of 100 becomes 88.
        uploadVertices();
    }
}
