/*
 * Applies a canvas offset and scale, recorded by TransformOps.drawOffset, to a shared
 * DrawTransform, then draws its child at that offset. render keeps the transform matrix in step
 * with the last applied offset, so only the change gets translated.
 */
package com.cmcm.gl.draw.assist;

import com.cmcm.gl.engine.render.node.RectNode;
import com.cmcm.gl.engine.render.node.Renderable;
import com.cmcm.gl.engine.render.renderer.Renderer;
import com.cmcm.gl.engine.math.DrawMath;
import com.cmcm.gl.draw.transform.DrawTransform;

class TransformCallback implements Renderer {
    @Override
    public void begin(int z, Renderable object) {
    }

    @Override
    public void render(int z, Renderable object, DrawTransform d) {
        RectNode node = (RectNode) object;

        if (d.dirty || d.offsetX != node.left || d.offsetY != node.top) {
            // A clean transform undoes the previous offset before applying the new one: moving
            // from (10, 20) to (30, 20) nets a shift of (20, 0). A dirty one instead applies the
            // scale, using right for x and bottom for y and z.
            if (!d.dirty) {
                DrawMath.translateM(d.transformMatrix, -d.offsetX, -d.offsetY, 0);
            } else if (node.right != 1 || node.bottom != 1) {
                DrawMath.scaleM(d.transformMatrix, node.right, node.bottom, node.bottom);
            }

            DrawMath.translateM(d.transformMatrix, node.left, node.top, 0);

            d.offsetX = node.left;
            d.offsetY = node.top;

            d.dirty = false;
        }

        d.child.draw(node.left, node.top, d);
    }
}
