/*
 * Holds one textured quad of a CellGrid. Its inputs are size, visibility, flips, translation,
 * rotation in degrees and scale. Its outputs are four computed corners, along with the four mesh
 * vertex indices those corners are written to.
 */
package com.cmcm.gl.d.d.a.shape;

import com.cmcm.gl.engine.util.Color;
import com.cmcm.gl.engine.geometry.Vector3;

class Cell {
    final CellGrid grid;
    /**
     * Filled by CellGrid.layoutCell and copied into the mesh at vertexA through vertexD
     * respectively.
     */
    public Vector3 corner0;
    public Vector3 corner1;
    public Vector3 corner2;
    public Vector3 corner3;
    public int slotA;
    public int slotB;
    public int vertexA;
    public int vertexB;
    public int vertexC;
    public int vertexD;
    public float width;
    public float height;
    public boolean visible;
    public boolean flipX;
    public boolean flipY;
    public Vector3 translation;
    public Vector3 rotation;
    public Vector3 scale;
    public int index;
    public Color tint;
    public float alpha;

    public Cell(CellGrid grid) {
        this.grid = grid;
        slotA = 0;
        slotB = 0;
        visible = true;
        flipX = false;
        flipY = false;
        translation = new Vector3();
        rotation = new Vector3();
        scale = new Vector3(1f, 1f, 1f);
        corner0 = new Vector3();
        corner1 = new Vector3();
        corner2 = new Vector3();
        corner3 = new Vector3();
        tint = new Color(255, 255, 255, 255);
        alpha = 255f;
    }

    public float getAlpha() {
        return alpha;
    }


    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setSize(float w, float h) {
        this.width = w;
        this.height = h;
    }

    /**
     * The Boolean argument is unboxed for the comparison, so null throws NullPointerException.
     */
    public void setVisible(Boolean newState) {
        if (newState == this.visible)
            return;
        visible = newState;
    }

    /**
     * Returns the live vector, which CellGrid.setCellTransform mutates in place.
     */
    public Vector3 getTranslation() {
        return translation;
    }

    public Vector3 getRotation() {
        return rotation;
    }

    public Vector3 getScale() {
        return scale;
    }

    public boolean isVisible() {
        return visible;
    }
}
