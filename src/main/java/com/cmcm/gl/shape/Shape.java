package com.cmcm.gl.shape;

import android.opengl.GLES20;

import com.cmcm.gl.engine.render.node.ImageNode;
import com.cmcm.gl.shader.ShaderPrograms;
import com.cmcm.gl.shader.program.ShaderProgram;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A 2-D shape recorded on the GL canvas through AssistShape: a convex polygon in canvas pixels
 * filled with one colour. prepare runs in the render pass and takes the node's alpha and style;
 * draw runs in the GL pass with the node's world matrix.
 */
public class Shape {
    protected FloatBuffer vertices;
    protected int vertexCount;
    protected int drawMode = GLES20.GL_TRIANGLE_FAN;
    private final int color;
    private final float[] rgba = new float[4];

    /**
     * points holds x,y pairs in canvas pixels.
     */
    public Shape(float[] points, int color) {
        this(color);
        setVertices(points);
    }

    protected Shape(int color) {
        this.color = color;
    }

    /**
     * Stores x,y pairs as x,-y,0, since canvas y grows downward and GL y upward.
     */
    protected void setVertices(float[] points) {
        // An odd trailing value in points is ignored, since each vertex takes one x,y pair.
        vertexCount = points.length / 2;
        // Three floats of four bytes per vertex, in native byte order as GL reads direct buffers.
        vertices = ByteBuffer.allocateDirect(vertexCount * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        for (int i = 0; i < vertexCount; i++) {
            vertices.put(points[2 * i]).put(-points[2 * i + 1]).put(0.0f);
        }
        // Rewinds so GL reads the buffer from the first vertex.
        vertices.position(0);
    }

    /**
     * The style's colour, when set, replaces the shape's own; the result is premultiplied by the
     * node's effective alpha.
     */
    public void prepare(ImageNode node) {
        int c = node.style != null ? node.style.color : color;
        // The unsigned shift keeps alpha in 0..255 even when the int is negative; 0x80FF0000 at
        // globalAlpha 0.5 gives alpha and red about 0.251.
        float alpha = (c >>> 24) / 255.0f * node.globalAlpha;
        rgba[0] = ((c >> 16) & 0xFF) / 255.0f * alpha;
        rgba[1] = ((c >> 8) & 0xFF) / 255.0f * alpha;
        rgba[2] = (c & 0xFF) / 255.0f * alpha;
        rgba[3] = alpha;
    }

    public void draw(ImageNode node) {
        ShaderProgram program = ShaderPrograms.colorProgram;
        program.useProgram();
        // Culling is off so the polygon is drawn whichever way its points wind.
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        program.setColorVector(rgba);
        GLES20.glUniformMatrix4fv(program.matrixLocation, 1, false, node.worldMatrix, 0);
        // Three components per vertex, matching the x,-y,0 layout setVertices writes.
        program.setPositionPointer(3, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glDrawArrays(drawMode, 0, vertexCount);
        program.disablePositionArray();
    }
}
