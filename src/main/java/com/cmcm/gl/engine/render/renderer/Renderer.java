package com.cmcm.gl.engine.render.renderer;

import com.cmcm.gl.draw.transform.DrawTransform;
import com.cmcm.gl.engine.render.node.Renderable;

/**
 * Contract for renderers: begin takes a layer and a node, and render also receives the drawing
 * transform.
 */
public interface Renderer {


    public void begin(int layer, Renderable node);

    public void render(int layer, Renderable renderable, DrawTransform transform);
}
