/*
 * Replays Shape draws recorded by AssistShape. render stores the inherited alpha, marks fully
 * transparent nodes hidden, and computes worldMatrix. For inset strokes it also registers a
 * screen-space clip with RenderState before calling the node's draw. begin then wraps the shape's
 * own draw in a scissor and GL error checks, and flush is overridden to do nothing.
 */
package com.cmcm.gl.draw.assist;

import android.opengl.Matrix;

import com.cmcm.gl.engine.render.node.DrawableNode;
import com.cmcm.gl.engine.render.node.ImageNode;
import com.cmcm.gl.engine.render.node.Renderable;
import com.cmcm.gl.engine.render.renderer.NodeRenderer;
import com.cmcm.gl.gles.util.ShaderUtils;
import com.cmcm.gl.clip.RenderState;
import com.cmcm.gl.draw.transform.DrawTransform;
import com.cmcm.gl.shape.StrokeShape;

class ShapeDrawCallback extends NodeRenderer {
    ShapeDrawCallback() {
    }

    @Override
    public void begin(int op, Renderable renderable) {
        ImageNode imageNode = (ImageNode) renderable;
        if (renderable.visible) {
            applyScissor(imageNode);
            // Checking before and after the shape's draw separates errors it raises from earlier
            // ones, both tagged with AssistColorShape.shapeTag.
            ShaderUtils.assertNoGlError(AssistColorShape.shapeTag);
            imageNode.shape.draw(imageNode);
            ShaderUtils.assertNoGlError(AssistColorShape.shapeTag);
            endScissor(imageNode);
        }
    }

    @Override
    public void render(int op, Renderable renderable, DrawTransform drawTransform) {
        ImageNode imageNode = (ImageNode) renderable;
        imageNode.globalAlpha = drawTransform.alpha;
        // Fully transparent shapes are marked hidden and skipped, so begin does nothing for them.
        if (imageNode.globalAlpha == 0.0f) {
            renderable.visible = false;
            return;
        }
        renderable.visible = true;
        Matrix.multiplyMM(imageNode.worldMatrix, 0, drawTransform.matrix, 0, imageNode.localMatrix, 0);
        if ((imageNode.shape instanceof StrokeShape) && ((StrokeShape) imageNode.shape).isInset()) {
            // Example: localMatrix[12] of 10, scaleX 2 and offset[0] of 5 give left 25.
            // localMatrix[13] of -20, scaleY 2 and offset[1] of 0 give top 40, because y is
            // negated.
            float left = imageNode.localMatrix[12] * drawTransform.canvasState.scaleX + drawTransform.canvasState.offset[0];
            float top = -imageNode.localMatrix[13] * drawTransform.canvasState.scaleY + drawTransform.canvasState.offset[1];
            // The clip covers width by height canvas units from the top-left, scaled per axis.
            // Example: width=100, scaleX=2, left=10 gives right=210.
            imageNode.clipBounds.set(left, top,
                    imageNode.width * drawTransform.canvasState.scaleX + left, imageNode.height * drawTransform.canvasState.scaleY + top);
            // localBounds mirrors the clip, and clipped is set before the node is registered
            // through RenderState.addClip.
            imageNode.localBounds.set(imageNode.clipBounds);
            imageNode.clipped = true;
            RenderState.addClip(imageNode);
        }
        renderable.draw();
        if (drawTransform.twoSided) {
            imageNode.twoSided = true;
        } else {
            imageNode.twoSided = false;
        }
    }

    @Override
    public void flush(DrawableNode drawableNode) {
    }
}
