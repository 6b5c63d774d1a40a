/*
 * Records nine-patch draws as render jobs on a recording canvas. The bitmap entry points parse the
 * chunk and look up the bitmap's texture, and every path ends in the masked drawNinePatchMesh.
 * That method fills a pooled TextureNode with colour, alpha, a 4x4 vertex grid and matching
 * texture coordinates, then queues it with the shared PatchDrawOp, which draws it later. The Rect
 * and RectF overloads only unpack their edges.
 */
package com.cmcm.gl.draw.assist;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.Matrix;

import com.cmcm.gl.d.weakmap.TextureCache;
import com.cmcm.gl.d.d.a.ninepatch.NinePatch;
import com.cmcm.gl.d.d.a.shape.QuadPresets;
import com.cmcm.gl.engine.render.job.RenderJob;
import com.cmcm.gl.engine.render.node.TextureNode;
import com.cmcm.gl.texture.Texture;
import com.cmcm.gl.view.GLES20RecordingCanvas;
import com.cmcm.gl.widget.GLImageView;

public class NinePatchDrawer {
    public static final String TAG = "AssistPatch";
    
    /**
     * A single PatchDrawOp is shared by every job this class queues.
     */
    private static PatchDrawOp patchOp = new PatchDrawOp();
    
    public static void drawNinePatch(GLES20RecordingCanvas canvas, Bitmap bitmap, byte[] chunks, float left, float top, float right, float bottom, Paint paint) {
        // Only the x and y division arrays of the parsed patch are used, and the bitmap goes
        // through TextureCache so that the draw works on its GL texture.
        NinePatch patch = NinePatch.deserialize(chunks);
        
        drawNinePatchMesh(canvas, TextureCache.getTexture(bitmap), patch.xDivisions, patch.yDivisions, left, top, right, bottom, paint);
    }

    public static void drawNinePatchRect(GLES20RecordingCanvas canvas, Bitmap bitmap, byte[] chunks, Rect rect, Paint paint) {
        drawNinePatch(canvas, bitmap, chunks, 
                rect.left, rect.top, rect.right, rect.bottom, 
                paint);
    }


    public static void drawNinePatchRectF(GLES20RecordingCanvas canvas, Bitmap bitmap, byte[] chunks, RectF rect, Paint paint) {
        drawNinePatch(canvas, bitmap, chunks, 
                rect.left, rect.top, rect.right, rect.bottom, 
                paint);
    }


    /**
     * mask may be null. xDivisions and yDivisions need at least two entries, because [0] and [1]
     * are read without a check. left, top, right and bottom are edges, not a size.
     */
    public static void drawNinePatchMesh(GLES20RecordingCanvas canvas, Texture texture, Texture mask, int[] xDivisions, int[] yDivisions, float left, float top, float right, float bottom, Paint paint) {
        TextureNode texNode = TextureNode.obtainTextureNode();
        texNode.maskTexture = mask;
        
        if (paint != null) {
            ColorFilter cf = paint.getColorFilter();
            // A PorterDuff filter on a GLImageView is replaced by the view's own filter colour
            // plus the colorFilter flag; PatchDrawOp uses that flag to pick textureAlphaProgram
            // for tinted, unmasked nodes.
            if(cf != null && cf instanceof PorterDuffColorFilter
                    && canvas.getRenderNode().getView() instanceof GLImageView){
                int color = ((GLImageView) canvas.getRenderNode().getView()).getColorFilterColor();
                texNode.color.setColor(color);
                texNode.alpha = 1.0f;
                texNode.colorFilter=true;
            } else {
                // an unmasked GLImageView keeps its own color
                if (!(canvas.getRenderNode().getView() instanceof GLImageView ) || texNode.maskTexture != null){
                    texNode.color.setColor(paint.getColor());
                }    
                texNode.alpha = 1.0f;
            }
            
            
        } else {
            texNode.alpha = 1.0f;
        }
        
        texNode.mesh = QuadPresets.GRID_3X3;
        
        // Alpha comes from the paint, scaling 0..255 to 0..1 (128 gives about 0.502), and is 1
        // when there is no paint.
        texNode.alpha = paint != null ? paint.getAlpha() / 255.0f : 1.0f;

        // The node starts from a copy of the canvas's current 4x4 matrix, read at its offset in
        // the shared values array, and its origin is then moved to (left, -top); the grid below is
        // built from that origin with y growing negative.
        System.arraycopy(canvas.getCanvasMatrix().values, canvas.getCanvasMatrix().offset, texNode.localMatrix, 0, 16);
        texNode.texture = texture;
        Matrix.translateM(texNode.localMatrix, 0, left, -top, 0.0f);

        RenderJob job = RenderJob.obtain();
        job.node = texNode;
        job.renderer = patchOp;
        
        
        int texWidth = texture.getWidth();
        int texHeight = texture.getHeight();
        
        // xEdge is the combined width of the fixed left and right columns; a 30-pixel texture with
        // divisions {10, 20} gives 10 + (30 - 20) = 20.
        int xEdge = xDivisions[0] + (texWidth - xDivisions[1]);
        // The arguments are treated as edges here; RoundRectDrawer passes x + width and
        // y + height in these slots.
        float width = right - left;
        float height = bottom - top;
        
        texNode.width = width;
        texNode.height = height;
        
        // narrower than both fixed edges together: split the width in half
        boolean collapse = width < xEdge;
        
        
        // the 4x4 grid is stored in reverse row-major order
        for (int y = 0; y < 4; y++) {
            float fy = 0;
            // Rows are negated to match the -top origin. Height has no collapse case like the one
            // width has.
            if(y == 0)
                fy = 0;
            else if(y == 1)
                fy = -yDivisions[0];
            else if(y == 2)
                fy = -height + (texHeight - yDivisions[1]);
            else if(y == 3)
                fy = -height;
            
            for(int x = 0; x < 4; x++) {
                float fx = 0;
                // Collapsing puts both inner columns at the midpoint, so the middle column has
                // zero width; width 15 against an xEdge of 20 gives 0, 7.5, 7.5, 15.
                if(collapse) {
                    if(x == 0)
                        fx = 0;
                    else if(x == 1)
                        fx = width / 2;
                    else if(x == 2)
                        fx = width / 2;
                    else if(x == 3)
                        fx = width;
                } else {
                    // Otherwise the outer columns keep their texture widths and the middle column
                    // stretches; width 100 with the example above gives 0, 10, 90, 100.
                    if(x == 0)
                        fx = 0;
                    else if(x == 1)
                        fx = xDivisions[0];
                    else if(x == 2)
                        fx = width - (texWidth - xDivisions[1]);
                    else if(x == 3)
                        fx = width;
                }
                
                // Index 15 - 4y - x puts point (0, 0) at 15 and (3, 3) at 0. The texture
                // coordinates below use the same index, so each vertex pairs with its texel.
                texNode.vertices.set(4 * 4 - y * 4 - x - 1, fx, fy, 0.0f);
            }
        }

        for (int y = 0; y < 4; y++) {
            int ty = 0;

            // Texture rows use 0, then the divisions in order, then the full height once y passes
            // the division count; height 30 with {10, 20} gives 0, 10/30, 20/30, 1 after
            // normalising.
            if(y < 1) {
                ty = 0;
            } else if (y > yDivisions.length) {
                ty = texHeight;
            } else {
                ty = yDivisions[y - 1];
            }

            for(int x = 0; x < 4; x++) {
                int tx = 0;

                if(x < 1) {
                    tx = 0;
                } else if (x > xDivisions.length) {
                    tx = texWidth;
                } else {
                    tx = xDivisions[x - 1];
                }

                // Integer positions are cast to float before dividing by the texture size, so the
                // coordinates keep their fractions within 0..1.
                texNode.texCoords.set(4 * 4 - y * 4 - x - 1, (float) tx / texWidth, (float) ty / texHeight);
            }
        }

        // The job is only queued here; the drawing happens later in PatchDrawOp.begin.
        canvas.addOp(job);
    }


    /**
     * Unmasked form, used by drawNinePatch and RoundRectDrawer.drawRoundRect; it passes a null
     * mask.
     */
    public static void drawNinePatchMesh(GLES20RecordingCanvas canvas, Texture texture, int[] xDivisions, int[] yDivisions, float left, float top, float right, float bottom, Paint paint) {
        drawNinePatchMesh(canvas, texture,null, xDivisions, yDivisions, left, top, right, bottom, paint);

    }

}
