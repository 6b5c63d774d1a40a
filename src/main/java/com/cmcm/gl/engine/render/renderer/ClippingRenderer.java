/*
 * Flushes mesh nodes after attaching their texture to the node; any node passed in must be a
 * MeshNode, or the cast fails.
 */
package com.cmcm.gl.engine.render.renderer;

import com.cmcm.gl.engine.render.node.DrawableNode;
import com.cmcm.gl.engine.render.node.MeshNode;

public class ClippingRenderer extends NodeRenderer {

    @Override
    public void flush(DrawableNode node) {

        if (((MeshNode) node).texture != null) {
            ((MeshNode) node).texture.attach(node);
        }
        super.flush(node);
    }

}
