/*
 * Base type for render nodes; NodeRenderer sets visible from its visibility check.
 */
package com.cmcm.gl.engine.render.node;

public abstract class Renderable {

    public boolean visible = false;

    public abstract void update();

    public abstract void draw();

}
