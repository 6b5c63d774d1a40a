package com.cmcm.gl.shape;

import android.opengl.GLES20;

/**
 * The outline of a closed polygon, one quad per edge centred on it and stretched by half the
 * stroke width at both ends so the corners are covered. An inset stroke is clipped to the canvas
 * (ShapeDrawCallback), as when it runs along the canvas border.
 */
public class StrokeShape extends Shape {
    private final boolean inset;

    public StrokeShape(float[] points, float strokeWidth, int color, boolean inset) {
        super(color);
        this.inset = inset;
        int n = points.length / 2;
        float half = strokeWidth / 2.0f;
        // Six vertices of x,y per edge, and n points give n edges, the last one closing the
        // polygon.
        float[] quads = new float[n * 12];
        for (int i = 0; i < n; i++) {
            float x0 = points[2 * i], y0 = points[2 * i + 1];
            // The modulo wraps the last edge back to the first point.
            float x1 = points[(2 * i + 2) % (2 * n)], y1 = points[(2 * i + 3) % (2 * n)];
            float len = (float) Math.hypot(x1 - x0, y1 - y0);
            // A zero-length edge gets zero offsets and so a collapsed quad. Edge (0,0) to (10,0)
            // at width 4 gives dx 2, dy 0, corners (-2,2), (-2,-2), (12,2), (12,-2).
            float dx = len == 0 ? 0 : (x1 - x0) / len * half, dy = len == 0 ? 0 : (y1 - y0) / len * half;
            // Two triangles: (a, b, c) and (c, b, d), with a/b beside the start and c/d beside the end.
            float ax = x0 - dx - dy, ay = y0 - dy + dx, bx = x0 - dx + dy, by = y0 - dy - dx;
            float cx = x1 + dx - dy, cy = y1 + dy + dx, ex = x1 + dx + dy, ey = y1 + dy - dx;
            System.arraycopy(new float[]{ax, ay, bx, by, cx, cy, cx, cy, bx, by, ex, ey}, 0, quads, i * 12, 12);
        }
        setVertices(quads);
        // The quads are not joined, so they are drawn as separate triangles, not as a fan.
        drawMode = GLES20.GL_TRIANGLES;
    }

    public boolean isInset() {
        return inset;
    }
}
