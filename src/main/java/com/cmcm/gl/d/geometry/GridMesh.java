/*
 * Builds a flat grid of columns × rows cells, each drawn as two separate triangles with six
 * unshared vertices. The constructor fills the inherited texture coordinate buffer once, spanning
 * 0 to 1 across the grid. setSize must then fill the position buffer, spanning 0 to width and 0 to
 * height on the z = 0 plane. Both loops write a cell's data at the same vertex index, so each
 * position stays paired with its texture coordinate.
 */
package com.cmcm.gl.d.geometry;

import com.cmcm.gl.engine.graphics.buffer.VertexBuffer;

import java.nio.Buffer;

public class GridMesh extends VertexBuffer {
    private float width;
    private float height;
    private int columns;
    private int rows;
    private int rowStride;
    private int cellCount;
    private int triangleCount;

    public GridMesh(int columns, int rows) {
        // Capacity is one vertex per triangle corner, cells × 2 triangles × 3: a 4 × 2 grid gives
        // 48 vertices.
        super(columns * rows * 2 * 3, true);
        this.columns = columns;
        this.rows = rows;
        this.cellCount = columns * rows;
        this.triangleCount = this.cellCount * 2;
        float cellWidth = 1.0f / columns;
        float cellHeight = 1.0f / rows;
        // Vertices per grid row. In a 4-column grid, cell (col 1, row 1) starts at vertex 1 * 6 +
        // 24 * 1 = 30.
        this.rowStride = 6 * columns;

        // Texture coordinates: two triangles (six vertices) per cell
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                int offset0 = col * 6 + 0;
                int offset1 = col * 6 + 1;
                int offset2 = col * 6 + 2;
                int offset3 = col * 6 + 3;
                int offset4 = col * 6 + 4;
                int offset5 = col * 6 + 5;
                ((Buffer) texCoordBuffer).position(col * 6 * 2 + this.rowStride * 2 * row);
                // Corners go in the order (0,0), (1,0), (0,1), then (1,1), (0,1), (1,0) of the
                // cell. This matches the position order in setSize, and both triangles have the
                // same winding.
                texCoordBuffer.put(col * cellWidth);
                texCoordBuffer.put(row * cellHeight);
                texCoordBuffer.put(col * cellWidth + cellWidth);
                texCoordBuffer.put(row * cellHeight);
                texCoordBuffer.put(col * cellWidth);
                texCoordBuffer.put(row * cellHeight + cellHeight);
                texCoordBuffer.put(col * cellWidth + cellWidth);
                texCoordBuffer.put(row * cellHeight + cellHeight);
                texCoordBuffer.put(col * cellWidth);
                texCoordBuffer.put(row * cellHeight + cellHeight);
                texCoordBuffer.put(col * cellWidth + cellWidth);
                texCoordBuffer.put(row * cellHeight);
            }
        }
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
        float cellWidth = width / this.columns;
        float cellHeight = height / this.rows;

        for (int row = 0; row < this.rows; row++) {
            for (int col = 0; col < this.columns; col++) {
                ((Buffer) positionBuffer).position(col * 6 * 3 + this.rowStride * 3 * row);
                positionBuffer.put(col * cellWidth);
                positionBuffer.put(row * cellHeight);
                positionBuffer.put(0.0f);
                positionBuffer.put(col * cellWidth + cellWidth);
                positionBuffer.put(row * cellHeight);
                positionBuffer.put(0.0f);
                positionBuffer.put(col * cellWidth);
                positionBuffer.put(row * cellHeight + cellHeight);
                positionBuffer.put(0.0f);
                positionBuffer.put(col * cellWidth + cellWidth);
                positionBuffer.put(row * cellHeight + cellHeight);
                positionBuffer.put(0.0f);
                positionBuffer.put(col * cellWidth);
                positionBuffer.put(row * cellHeight + cellHeight);
                positionBuffer.put(0.0f);
                positionBuffer.put(col * cellWidth + cellWidth);
                positionBuffer.put(row * cellHeight);
                positionBuffer.put(0.0f);
            }
        }
    }
}
