package com.cmcm.gl.d.d.a.shape;

import com.cmcm.gl.engine.util.Color;
import com.cmcm.gl.engine.geometry.Vector2;

/**
 * One quad within a CellGrid, holding its four vertex numbers in the shared mesh plus its size,
 * transform, flip and tint state.
 */
class Cell {
    final CellGrid grid;
    public Vector2 corner0;
    public Vector2 corner1;
    public Vector2 corner2;
    public Vector2 corner3;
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
    public Vector2 translation;
    public Vector2 rotation;
    public Vector2 scale;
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
        translation = new Vector2();
        rotation = new Vector2();
        // Scale starts at 1 so an untouched cell keeps its set size.
        scale = new Vector2(1f, 1f, 1f);
        corner0 = new Vector2();
        corner1 = new Vector2();
        corner2 = new Vector2();
        corner3 = new Vector2();
        tint = new Color(255, 255, 255, 255);
        // Alpha uses a 0 to 255 range, starting fully opaque.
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
     * Unboxes newState, so a null argument throws.
     */
    public void setVisible(Boolean newState) {
        if (newState == this.visible)
            return;
        visible = newState;
    }

    public Vector2 getTranslation() {
        return translation;
    }

    public Vector2 getRotation() {
        return rotation;
    }

    public Vector2 getScale() {
        return scale;
    }

    public boolean isVisible() {
        return visible;
    }
}
