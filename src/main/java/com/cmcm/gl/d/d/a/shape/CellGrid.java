/*
 * Packs a row of independent quads, one per cell, into one BufferedMesh so they share a single set
 * of GL buffers. Each cell owns four vertices of a two-row vertex grid. setCellTransform sizes and
 * places a cell, writes its corners and texture coordinates into the mesh, marks it dirty, and
 * then recomputes the offset from all vertex positions. setGridSize must come first because the uv
 * math divides by its columns and rows.
 */
package com.cmcm.gl.d.d.a.shape;

import com.cmcm.gl.engine.util.Color;
import com.cmcm.gl.engine.geometry.MeshBuilder;
import com.cmcm.gl.engine.geometry.buffer.IndexBuffer;

import java.util.ArrayList;

public class CellGrid extends BufferedMesh {
    private ArrayList cells = new ArrayList();
    private int columns;
    private int rows;

    /**
     * Creates length cells. An xSegments of 2*length-1 yields 2*length vertex columns, one pair
     * per cell. Zero width and height put every vertex at (1, 0, 0) until a cell is laid out.
     */
    public CellGrid(int length) {
        super();

        buildGrid(length, 0f, 0f, length * 2 - 1, 1, new Color(255, 255, 255, 255));

        setEnabled(true);
    }

    /**
     * Stores the largest x and the largest negated y over all vertices in offset. For an unrotated
     * cell placed at (x, y) with positive size, these are x + width and y + height. The large
     * negative start values let the first vertex replace them.
     */
    private void updateOffset() {
        MeshBuilder mesh = getMesh();
        float posX = 0;
        float posY = 0;
        float maxX = -2.1474836E9f;
        float maxY = -2.1474836E9f;
        for (int i = 0; i < mesh.positions().size(); i++) {
            posX = mesh.positions().getX(i);
            posY = -mesh.positions().getY(i);
            if (posX > maxX) {
                getOffset()[0] = posX;
                maxX = posX;
            }
            if (posY > maxY) {
                getOffset()[1] = posY;
                maxY = posY;
            }
        }
    }

    private void buildGrid(int length, float w, float h, int xSegments, int ySegments, Color color) {
        int vertexCount = 4 * (2 * length - 1);
        int indexCount = 2 * (2 * length - 1);

        MeshBuilder mesh = new MeshBuilder(vertexCount, true, false, true);

        IndexBuffer index = new IndexBuffer(indexCount);

        float segmentWidth = w / (float) xSegments;
        float segmentHeight = h / (float) ySegments;
        float halfWidth = w / 2f;
        float halfHeight = h / 2f;

        int y;
        int x;
        for (y = 0; y <= ySegments; y++) {
            for (x = 0; x <= xSegments; x++) {
                mesh.addVertex(1f - (x * segmentWidth - halfWidth), y * segmentHeight - halfHeight, 0f,
                        1f - x / (float) xSegments, 1f - y / (float) ySegments,
                        0f, 0f, -1f,
                        color.red, color.green, color.blue, color.alpha);
            }
        }

        int rowLen = xSegments + 1;
        for (y = 1; y <= ySegments; y++) {
            for (x = 1; x <= xSegments; x++) {
                // Only odd segment columns get a quad, so each cell uses its own vertex pair and
                // the even segment between cells stays empty. For length 2, rowLen is 4 and the
                // quads are (0,1,5,4) and (2,3,7,6).
                if (x % 2 != 0) {
                    int cellIndex = y * rowLen + x;
                    addQuadIndices(index, cellIndex - rowLen - 1, cellIndex - rowLen, cellIndex, cellIndex - 1);
                }
            }
        }

        int rightOffset = length * 2;
        for (int i = 0; i < length; i++) {
            Cell cell = new Cell(this);
            cell.index = i;
            // Cell i uses vertices 2i and 2i+1 in the first row (A, B) and the same columns in the
            // next row (C, D). For length 2, cell 1 gets 2, 3, 6 and 7, matching the quad built
            // above.
            cell.vertexA = i * 2;
            cell.vertexB = cell.vertexA + 1;
            cell.vertexC = cell.vertexA + rightOffset;
            cell.vertexD = cell.vertexB + rightOffset;

            cells.add(cell);
        }

        setData(mesh, index);
    }

    /**
     * Writes the laid-out corners into the mesh positions and sets dirty; the GL buffer catches up
     * on the next ensureUploaded.
     */
    private void uploadCell(Cell cell) {
        layoutCell(cell);

        //position
        MeshBuilder mesh = getMesh();
        mesh.positions().set(cell.vertexA, cell.corner0);
        mesh.positions().set(cell.vertexB, cell.corner1);
        mesh.positions().set(cell.vertexC, cell.corner2);
        mesh.positions().set(cell.vertexD, cell.corner3);
        markDirty();
    }


    public void applyCellColor(Cell cell, Color color) {
        MeshBuilder mesh = getMesh();
        mesh.colors().setColor(cell.vertexA, color);
        mesh.colors().setColor(cell.vertexB, color);
        mesh.colors().setColor(cell.vertexC, color);
        mesh.colors().setColor(cell.vertexD, color);
    }

    /**
     * u1..u2 and v1..v2 are tile positions divided by the grid size. With columns 4, rows 2 and
     * (1, 0, 2, 1), the result is left 0.25, right 0.5, top 0 and bottom 0.5. A zero columns or
     * rows value yields infinite or NaN coordinates.
     */
    public void setCellUvs(Cell cell, float u1, float v1, float u2, float v2) {
        float left =  u1 / (float) columns;
        float right = u2 / (float) columns;
        float top =  v1 / (float) rows;
        float bottom = v2 / (float) rows;
        float topLeftU;
        float topLeftV;
        float topRightU;
        float topRightV;
        float bottomLeftU;
        float bottomLeftV;
        float bottomRightU;
        float bottomRightV;

        // Unflipped, A and C (at x = width) take right, while B and D take left; flipX swaps them.
        // flipY likewise swaps which V the A/B pair and the C/D pair receive.
        if (cell.flipX) {
            bottomLeftU = bottomRightU = left;
            topLeftU = topRightU = right;
        } else {
            bottomLeftU = bottomRightU = right;
            topLeftU = topRightU = left;
        }

        if (cell.flipY) {
            bottomLeftV = topLeftV = top;
            bottomRightV = topRightV = bottom;
        } else {
            bottomLeftV = topLeftV = bottom;
            bottomRightV = topRightV = top;
        }
        MeshBuilder mesh = getMesh();
        mesh.uvs().set(cell.vertexA, bottomLeftU, bottomLeftV);
        mesh.uvs().set(cell.vertexB, topLeftU, topLeftV);
        mesh.uvs().set(cell.vertexC, bottomRightU, bottomRightV);
        mesh.uvs().set(cell.vertexD, topRightU, topRightV);
        markDirty();
    }

    /**
     * Places corner3 at the origin with the quad reaching to +width and -height, then scales the
     * corners. When the cell is hidden, all four corners collapse to one point so the quad has no
     * area. Rotation about X, then Y, then Z precedes translation, so the turn pivots on the
     * cell's own corner.
     */
    private void layoutCell(Cell cell) {
        cell.corner0.x = cell.width;
        cell.corner0.y =  -cell.height;
        cell.corner0.z = 0f;

        cell.corner1.x = 0.f;
        cell.corner1.y =  - cell.height;
        cell.corner1.z = 0f;

        cell.corner2.x = cell.width;
        cell.corner2.y =  0.f;
        cell.corner2.z = 0f;

        cell.corner3.x = 0.f;
        cell.corner3.y =  0.f;
        cell.corner3.z = 0f;

        if (cell.isVisible() == true) {
            cell.corner0.x *= cell.scale.x;
            cell.corner1.x *= cell.scale.x;
            cell.corner2.x *= cell.scale.x;
            cell.corner3.x *= cell.scale.x;
            cell.corner0.y *= cell.scale.y;
            cell.corner1.y *= cell.scale.y;
            cell.corner2.y *= cell.scale.y;
            cell.corner3.y *= cell.scale.y;
        } else {
            cell.corner0.x = 0;
            cell.corner1.x = 0;
            cell.corner2.x = 0;
            cell.corner3.x = 0;
            cell.corner0.y = 0;
            cell.corner1.y = 0;
            cell.corner2.y = 0;
            cell.corner3.y = 0;
            cell.corner0.z = 0;
            cell.corner1.z = 0;
            cell.corner2.z = 0;
            cell.corner3.z = 0;
        }

        //Rotate
        float rotX = (float) (cell.rotation.x * 3.14159265358979323846 / 180.0);
        float rotY = (float) (cell.rotation.y * 3.14159265358979323846 / 180.0);
        float rotZ = (float) (cell.rotation.z * 3.14159265358979323846 / 180.0);

        cell.corner0.rotateX(rotX);
        cell.corner1.rotateX(rotX);
        cell.corner2.rotateX(rotX);
        cell.corner3.rotateX(rotX);

        cell.corner0.rotateY(rotY);
        cell.corner1.rotateY(rotY);
        cell.corner2.rotateY(rotY);
        cell.corner3.rotateY(rotY);

        cell.corner0.rotateZ(rotZ);
        cell.corner1.rotateZ(rotZ);
        cell.corner2.rotateZ(rotZ);
        cell.corner3.rotateZ(rotZ);

        cell.corner0.add(cell.translation);
        cell.corner1.add(cell.translation);
        cell.corner2.add(cell.translation);
        cell.corner3.add(cell.translation);
    }

    public float getCellWidth(int index) {
        return ((Cell) cells.get(index)).width;
    }

    public float getCellHeight(int index) {
        return ((Cell) cells.get(index)).height;
    }

    public void setCellTransform(int index, float width, float height, float x, float y, float z,
                                 float texureInTileIndexX, float texureInTileIndexY,
                                 float textureWidth, float textureHeight) {
        Cell cell = (Cell) cells.get(index);
        cell.setSize(width, height);
        // y is negated so a downward screen y maps to the mesh's downward negative y.
        cell.getTranslation().set(x, -y, z);

        uploadCell(cell);
        setCellUvs(cell, texureInTileIndexX, texureInTileIndexY, textureWidth, textureHeight);
        // Walks every vertex of the grid, so each call costs time in proportion to the cell count.
        updateOffset();
    }

    public void setGridSize(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
    }

    public void setCellColor(int index, Color color) {
        applyCellColor((Cell) cells.get(index), color);
    }
}
