package com.cmcm.gl.engine.view;

import com.cmcm.gl.engine.GLEngine;

/**
 * Holds the root view's window height; the context argument is not stored.
 */
public class ViewConfig {
    private int height;

    public ViewConfig(GLEngine context) {
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

}
