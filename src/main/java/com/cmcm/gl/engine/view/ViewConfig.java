package com.cmcm.gl.engine.view;

import com.cmcm.gl.engine.GLEngine;

/**
 * Holds no state; the context argument is not stored.
 */
public class ViewConfig {
    public ViewConfig(GLEngine context) {
    }

}
