/*
 * Replays a recorded clip rectangle. begin does nothing. render scales and offsets the SpriteNode
 * bounds into canvas-state space and passes them to canvasState.clipRect.
 */
package com.cmcm.gl.draw.assist;

import com.cmcm.gl.engine.render.node.Renderable;
import com.cmcm.gl.engine.render.node.SpriteNode;
import com.cmcm.gl.engine.render.renderer.Renderer;
import com.cmcm.gl.d.render.RenderDebug;
import com.cmcm.gl.draw.transform.DrawTransform;

class ClipRectCallback implements Renderer {
    ClipRectCallback() {
    }

    @Override
    public void begin(int op, Renderable renderable) {
    }

    @Override
    public void render(int op, Renderable renderable, DrawTransform drawTransform) {
        // When the transform is two-sided, no clip is applied at all.
        if (!drawTransform.twoSided) {
            RenderDebug.clipCount++;
            SpriteNode spriteNode = (SpriteNode) renderable;
            // tempRect is static scratch owned by AssistClip and is overwritten on every call.
            AssistClip.tempRect.set(spriteNode.bounds);
            // Example: bounds (10, 20, 110, 220) with scaleX 2 and offset (5, 7) become (25, 47,
            // 225, 447).
            AssistClip.tempRect.left *= drawTransform.canvasState.scaleX;
            AssistClip.tempRect.top *= drawTransform.canvasState.scaleX;
            AssistClip.tempRect.right *= drawTransform.canvasState.scaleX;
            AssistClip.tempRect.bottom *= drawTransform.canvasState.scaleX;
            AssistClip.tempRect.offset(drawTransform.canvasState.offset[0], drawTransform.canvasState.offset[1]);
            drawTransform.canvasState.clipRect(AssistClip.tempRect);
        }
    }
}
