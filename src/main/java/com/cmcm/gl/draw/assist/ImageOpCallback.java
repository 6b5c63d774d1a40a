/*
 * Renders a queued RenderNode: begin activates the node's shader program when it has one, then
 * render draws that RenderNode with the given DrawTransform. TransformOps.drawTexture queues
 * RectNodes for it.
 */
package com.cmcm.gl.draw.assist;

import com.cmcm.gl.engine.render.node.RectNode;
import com.cmcm.gl.engine.render.node.Renderable;
import com.cmcm.gl.engine.render.renderer.Renderer;
import com.cmcm.gl.draw.transform.DrawTransform;

class ImageOpCallback implements Renderer {
    @Override
    public void begin(int z, Renderable rect) {
        RectNode node = (RectNode) rect;

        if (node.renderNode.getShader() != null) {
            node.renderNode.getShader().useProgram();
        }
    }

    @Override
    public void render(int z, Renderable rect, DrawTransform d) {
        ((RectNode) rect).renderNode.draw(d);
    }
}
