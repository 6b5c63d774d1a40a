/*
 * Collects one vertex per addVertex call into parallel position, texture-coordinate, normal and
 * colour buffers, all at the same index. Normals and colours are written only when their flags are
 * set; the other buffers always are. The accessors expose the buffers for drawing.
 */
package com.cmcm.gl.engine.geometry;

import com.cmcm.gl.engine.geom.TexCoord;
import com.cmcm.gl.engine.geom.buffer.ColorBufferList;
import com.cmcm.gl.engine.graphics.buffer.TexCoordBuffer;
import com.cmcm.gl.engine.graphics.buffer.VertexBuffer;
import com.cmcm.gl.engine.util.Color;

/**
 * Vertex store of a mesh: positions, normals, texture coordinates and colours, one entry each per
 * vertex, appended by addVertex. flipV stores every added v as 1 - v.
 */
public class MeshBuilder {
    private final VertexBuffer positions;
    private final VertexBuffer normals;
    private final TexCoordBuffer uvs;
    private final ColorBufferList colors;
    private final boolean hasColors;
    private final boolean hasNormals;
    private final boolean flipV;
    /**
     * The number of vertices added so far, which is also the index of the next one.
     */
    private int count;

    public MeshBuilder(int capacity, boolean hasColors, boolean hasNormals, boolean flipV) {
        this.hasColors = hasColors;
        this.hasNormals = hasNormals;
        this.flipV = flipV;
        // All four buffers are sized to capacity, even when normals or colours are off.
        positions = new VertexBuffer(capacity);
        normals = new VertexBuffer(capacity);
        uvs = new TexCoordBuffer(capacity);
        colors = new ColorBufferList(capacity);
    }

    public void addVertex(float x, float y, float z, float u, float v, float nx, float ny, float nz,
                          float r, float g, float b, float a) {
        int i = count++;
        positions.set(i, x, y, z);
        // With flipV, v=0.25 is stored as 0.75.
        uvs.set(i, u, flipV ? 1f - v : v);
        // Without normals or colours, those arguments are ignored and their buffer slots are not
        // written.
        if (hasNormals) {
            normals.set(i, nx, ny, nz);
        }
        if (hasColors) {
            colors.setColor(i, r, g, b, a);
        }
    }

    public void addVertex(Vector3 position, TexCoord uv, Vector3 normal, Color color) {
        // The normal and the color must be non-null even when their flags are off, because their
        // fields are read before the flags are checked.
        addVertex(position.x, position.y, position.z, uv.u, uv.v, normal.x, normal.y, normal.z,
                color.red, color.green, color.blue, color.alpha);
    }

    public VertexBuffer positions() {
        return positions;
    }

    public VertexBuffer normals() {
        return normals;
    }

    public TexCoordBuffer uvs() {
        return uvs;
    }

    public ColorBufferList colors() {
        return colors;
    }

    public boolean hasColors() {
        return hasColors;
    }
}
