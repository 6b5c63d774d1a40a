package com.cmcm.gl.d.d.a.layout;

import com.cmcm.gl.clip.RenderState;
import com.cmcm.gl.engine.render.node.DrawableNode;
import com.cmcm.gl.draw.transform.DrawTransform;

/**
 * 计算节点的视觉
 */
public class VisibilityChecker {
    /**
     * Returns false when the node has zero effective alpha or lies fully outside the visible area;
     * a partly visible node is clipped to the visible area and registered with RenderState.
     */
    public static boolean updateVisibility(DrawableNode node, DrawTransform transform) {
        node.clipped = false;

        // A zero product of paint alpha and the inherited alpha (transform.alpha) means nothing
        // would be drawn, so the node is rejected outright.
        node.globalAlpha = node.paintAlpha * transform.alpha;
        if (node.globalAlpha != 0) {
            if (!transform.skipCheck) {
                //应该考虑可见区域
                // indices 12 and 13 hold the matrix translation
                float centerX = node.localMatrix[12] * transform.canvasState.scaleX + transform.canvasState.offset[0];
                // Y is negated because matrix space points up while view space points down.
                float centerY = -node.localMatrix[13] * transform.canvasState.scaleY + transform.canvasState.offset[1];
                node.clipBounds.set(centerX, centerY, centerX + node.width * transform.canvasState.scaleX, centerY + node.height * transform.canvasState.scaleY);
                node.localBounds.set(node.clipBounds);
                if (!transform.canvasState.visibleArea.contains(node.clipBounds)) {
                    node.clipped = node.clipBounds.intersect(transform.canvasState.visibleArea);
                    if (node.clipped) {
                        RenderState.addClip(node);
                    } else {
                        return false;
                    }
                }
            }
        } else {
            return false;
        }
        return true;
    }
}
