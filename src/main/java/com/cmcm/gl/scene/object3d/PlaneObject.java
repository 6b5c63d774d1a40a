/*
 * Builds a flat rectangle in the z = 0 plane from a grid of columns by rows cells centred on the
 * origin. UVs span 0 to 1 and normals point along +z. Callers can then resize it, map UVs to a
 * texture tile, flip V or flatten z. Resizing rewrites vertex positions in place. When a VBO is
 * used, it also sets a dirty flag so the next update() uploads the buffer.
 */
package com.cmcm.gl.scene.object3d;

import com.cmcm.gl.engine.scene.util.SceneUtils;
import com.cmcm.gl.engine.util.Color;

public class PlaneObject extends Object3d {
	private int rows;
	private int columns;
	protected float width;
	protected float height;
	private boolean dirty = false;

	public PlaneObject(float w, float h) {
		this(w, h, 1, 1, new Color(255, 50, 0, 100), false, true, false);
	}

	public PlaneObject(float w, float h, int columns, int rows) {
		this(w, h, columns, rows, new Color(255, 50, 0, 100), false, true, false);
	}

	public PlaneObject(float w, float h, int columns, int rows, Color color, boolean invertUV, boolean hasTextures, boolean useColors) {
		this(w, h, columns, rows, color, invertUV, hasTextures, useColors, false);
	}

	public PlaneObject(float w, float h, int columns, int rows, Color color, boolean invertUV, boolean hasTextures, boolean useColors, boolean useVbo) {
		// Four vertices and two faces are reserved per cell; the grid adds (columns+1)*(rows+1)
		// vertices, which is 4 for a 1x1 plane.
		super(columns * 4 * rows, columns * 2 * rows, true, true, useColors,useVbo);
		this.columns = columns;
		this.rows = rows;
		width = w;
		height = h;
		float stepX = w / columns;
		float stepY = h / rows;
		float hw = w / 2f;
		float hh = h / 2f;
		// Both branches put u = 0 at x = -hw and u = 1 at x = +hw, and v = 1 on the bottom row (y
		// = -hh). They differ only in vertex order: the non-inverted branch lists each row from
		// +hw down to -hw.
		if (invertUV) {
			for (int row = 0; row <= rows; row++) {
				for (int col = 0; col <= columns; col++) {
					float x = col * stepX - hw;
					float y = row * stepY - hh;
					float u = (float) col / columns;
					float v = 1f - (float) row / rows;
					getVertices().addVertex(x, y, 0f, u, v, 0f, 0f, 1f, color.red, color.green, color.blue, color.alpha);
				}
			}
		} else {
			for (int row = 0; row <= rows; row++) {
				for (int col = 0; col <= columns; col++) {
					float x = 0 - (col * stepX - hw);
					float y = row * stepY - hh;
					float u = 1f - (float) col / columns;
					float v = 1f - (float) row / rows;
					getVertices().addVertex(x, y, 0f, u, v, 0f, 0f, 1f, color.red, color.green, color.blue, color.alpha);
				}
			}
		}

		// Vertex (row, col) sits at index row*(columns+1)+col, and each cell joins two vertices of
		// the row below with two of its own row. For a 1x1 plane the quad is 0, 1, 3, 2.
		int i = columns + 1;
		for (int row = 1; row <= rows; row++) {
			for (int col = 1; col <= columns; col++) {
				int next = row * i + col;
				int prev = next - i;
				SceneUtils.addQuad(this, prev - 1, prev, next, next - 1);
			}
		}
	}

	public PlaneObject(float w, float h, int columns, int rows, boolean invertUV, boolean hasTextures) {
		this(w, h, columns, rows, new Color(255, 50, 0, 100), invertUV, hasTextures, false);
	}

	public PlaneObject(float w, float h, int columns, int rows, boolean hasTextures) {
		this(w, h, columns, rows, new Color(255, 50, 0, 100), false, hasTextures, false);
	}

	public PlaneObject(float w, float h, boolean hasTextures) {
		this(w, h, 1, 1, new Color(255, 50, 0, 100), false, hasTextures, false);
	}

	/**
	 * Writes only vertices 0-3, which cover the whole plane only for a 1x1 grid. Example: tileSize
	 * 32, textureSize 256, tile (1,0), 2 wide and 1 high gives u 0.125-0.375 and v 0-0.125, with
	 * vertex 0 getting (0.375, 0.125).
	 */
	public void setUvRect(int tileSize, int textureSize, int tileX, int tileY, int tilesWide, int tilesHigh) {
		getVertices().uvs().set(0, (float) (tileX * tileSize + tilesWide * tileSize) / textureSize, (float) (tileY * tileSize + tilesHigh * tileSize) / textureSize);
		getVertices().uvs().set(1, (float) (tileX * tileSize) / textureSize, (float) (tileY * tileSize + tilesHigh * tileSize) / textureSize);
		getVertices().uvs().set(2, (float) (tileX * tileSize + tilesWide * tileSize) / textureSize, (float) (tileY * tileSize) / textureSize);
		getVertices().uvs().set(3, (float) (tileX * tileSize) / textureSize, (float) (tileY * tileSize) / textureSize);
	}

	public void setWidth(float width) {
		if (this.width != width) {
			this.width = width;
			float hw = width / 2f;
			// More than 4 points means a subdivided grid. Column 0 is placed at +hw, the
			// non-inverted order; otherwise vertices 0 and 2 form the +hw edge.
			if (getPoints().size() > 4) {
				float stepX = width / columns;
				for (int row = 0; row <= rows; row++) {
					for (int col = 0; col <= columns; col++) {
						int i = (columns + 1) * row + col;
						getPoints().setX(i, hw - col * stepX);
					}
				}
			} else {
				getPoints().setX(0, hw);
				getPoints().setX(1, -hw);
				getPoints().setX(2, hw);
				getPoints().setX(3, -hw);
			}
			// Without a VBO the point data is used directly, so no upload needs to be flagged.
			if(usesVbo()){
				dirty = true;
			}
		}
	}

	/**
	 * Returns true if either dimension changed, so callers can tell when geometry was rewritten.
	 */
	public boolean setSize(float width, float height) {
		boolean changed = false;
		if (this.width != width) {
			setWidth(width);
			changed = true;
		}
		if (this.height != height) {
			setHeight(height);
			changed = true;
		}
		return changed;
	}
	
	@Override
	public void update(){
		// The flag is cleared before the upload, so each batch of resizes leads to one upload.
		if(dirty){
			dirty = false;
			updateVbo();
		}
		super.update();
	}

	public void setHeight(float height) {
		if (this.height != height) {
			this.height = height;
			float hh = height / 2f;
			// Rows run upward from -hh, so row 0 is the bottom edge; in the 1x1 case vertices 0
			// and 1 form the bottom edge.
			if (getPoints().size() > 4) {
				float stepY = height / rows;
				for (int row = 0; row <= rows; row++) {
					for (int col = 0; col <= columns; col++) {
						int i = (columns + 1) * row + col;
						getPoints().setY(i, -hh + row * stepY);
					}
				}
			} else {
				getPoints().setY(0, -hh);
				getPoints().setY(1, -hh);
				getPoints().setY(2, hh);
				getPoints().setY(3, hh);
			}
			if(usesVbo()){
				dirty = true;
			}
		}
	}

	public float getWidth() {
		return width;
	}

	public void flipVertical() {
		int count = getPoints().size();
		for (int i = 0; i < count; i++) {
			float v = getVertices().uvs().getV(i);
			// Mirrors V about 0.5 for each vertex; calling it twice restores the original.
			getVertices().uvs().setV(i, 1.0f - v);
		}
	}
	
	public void clearZ(){
		int count = getPoints().size();
		for (int i = 0; i < count; i++) {
			getPoints().setZ(i, 0.0f);
		}
	}

	public float getHeight() {
		return height;
	}

}
