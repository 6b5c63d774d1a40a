/*
 * Ordered list of drawables owned by one RenderState. The state calls update when it is attached,
 * calls releaseAll when it is detached, and calls clear before the list goes back to its pool.
 */
package com.cmcm.gl.clip;

import com.cmcm.gl.engine.drawable.Drawable;

import java.util.ArrayList;

public class DrawableList {

    private ArrayList items = new ArrayList();

    /**
     * Drops the references without calling release on them, unlike releaseAll.
     */
    public void clear() {
        items.clear();
    }

    public void add(Drawable drawable) {
        items.add(drawable);
    }

    public void update() {
        for (int i = 0; i < items.size(); i++) {
            Drawable drawable = (Drawable) items.get(i);
            drawable.update();
        }
    }

    /**
     * Each drawable is released in insertion order, and then the list is emptied so the same
     * drawable is not released twice.
     */
    public void releaseAll() {
        for (int i = 0; i < items.size(); i++) {
            Drawable item = (Drawable) items.get(i);
            item.release();
        }

        items.clear();
    }
}
