/*
 * Records one draw-assist op family per test through FrameRunner and inspects what the GlCalls
 * shadow captured: draw calls, bound textures, and the latest uniform and client-pointer values by
 * name. GlCalls is reset before each test but not between frames, so counts add up over every
 * frame() in a test, while uniforms and pointers hold the values from the latest draw. Positions
 * and matrices are checked in y-up space, where a canvas y of 200 becomes -200.
 */
package com.cmcm.gl.draw.assist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Region;
import android.opengl.Matrix;

import com.cmcm.gl.d.render.FrameRunner;
import com.cmcm.gl.d.weakmap.TextureCache;
import com.cmcm.gl.draw.texture.LineTextures;
import com.cmcm.gl.draw.texture.ShadedRect;
import com.cmcm.gl.engine.cache.TextCache;
import com.cmcm.gl.engine.matrix.Matrices;
import com.cmcm.gl.engine.node.RenderNode;
import com.cmcm.gl.shape.Shape;
import com.cmcm.gl.shape.ShapeStyle;
import com.cmcm.gl.texture.RenewableTexture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.TreeSet;

/**
 * Draw ops recorded on the GL canvas and replayed by GLRenderer; GlCalls shows what reached GL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlCalls.class)
public class DrawOpsTest {
    private FrameRunner runner;
    private final Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);

    @Before
    public void setUp() {
        // GlCalls' records are static; clearing them before the runner is built means the
        // surface-setup calls count toward this test's records.
        GlCalls.reset();
        runner = new FrameRunner(720, 1280);
    }

    private static Paint paint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        return paint;
    }

    /** Distinct x values of the last client-side position pointer. */
    private static TreeSet<Float> xs() {
        TreeSet<Float> xs = new TreeSet<>();
        float[] p = GlCalls.pointers.get("a_position");
        // Positions are x, y, z triples, so every third value is an x. The sorted set drops
        // repeats, leaving one value per column of the mesh.
        for (int i = 0; i < p.length; i += 3) {
            xs.add(p[i]);
        }
        return xs;
    }

    /** Model matrix of the last draw: the view-projection taken off its MATRIX_MVP (y up). */
    private static float[] model() {
        float[] inverse = new float[16];
        // MATRIX_MVP is the view-projection times the model, so multiplying by the inverse
        // view-projection leaves the model matrix.
        Matrix.invertM(inverse, 0, Matrices.viewProjectionMatrix, 0);
        float[] model = new float[16];
        Matrix.multiplyMM(model, 0, inverse, 0, GlCalls.uniforms.get("MATRIX_MVP"), 0);
        return model;
    }

    @Test
    public void bitmapIsUploadedAndDrawn() {
        runner.frame(c -> TextureDrawer.drawBitmap(c, bitmap, 0, 0, 32, 32, 10, 20, 74, 84, null));
        // A non-zero id shows the bitmap was uploaded to a texture during the frame.
        assertNotEquals(0, TextureCache.getTexture(bitmap).getTextureId());
        assertEquals(1, GlCalls.draws.size());
    }

    @Test
    public void bitmapMatrixActsWithinTheCanvasTransform() {
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setScale(2, 2);
        matrix.postTranslate(0, 10);
        runner.frame(c -> {
            c.translate(100, 200);
            TextureDrawer.drawBitmapMatrix(c, bitmap, matrix, null);
        });
        // The 32 x 32 bitmap, doubled and 10 px lower, spans x 100..164 and y 210..274 (y up).
        float[] a = new float[4];
        float[] b = new float[4];
        // The quad corners (0, 0) and (100, -100) are mapped through the model matrix: x gives 100
        // + 2 * 0 = 100 and 100 + 2 * 32 = 164, and y gives 200 + 10 = 210 and 210 + 64 = 274,
        // negated.
        Matrix.multiplyMV(a, 0, model(), 0, new float[] {0, 0, 0, 1}, 0);
        Matrix.multiplyMV(b, 0, model(), 0, new float[] {100, -100, 0, 1}, 0);
        assertArrayEquals(new float[] {100, -210, 164, -274}, new float[] {a[0], a[1], b[0], b[1]}, 0.1f);
    }

    /**
     * Four 1 MiB bitmaps in one frame against a 3 MiB limit: the collection run before each upload
     * spares the textures bound in this frame, so every draw binds a live one.
     */
    @Test
    public void everyBitmapOfAFrameBindsALiveTextureUnderMemoryPressure() {
        // Each 512 x 512 ARGB_8888 bitmap takes 512 * 512 * 4 bytes, or 1 MiB, so four uploads
        // exceed the 3 MiB given as the first argument.
        RenewableTexture.setMemoryLimits(3, 1);
        Bitmap[] bitmaps = new Bitmap[4];
        for (int i = 0; i < bitmaps.length; i++) {
            bitmaps[i] = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        }
        runner.frame(c -> {
            for (int i = 0; i < bitmaps.length; i++) {
                TextureDrawer.drawBitmap(c, bitmaps[i], 0, 0, 512, 512, i * 100, 0, i * 100 + 100, 100, null);
            }
        });
        // Four binds are recorded, and none of them is texture 0.
        assertEquals(4, GlCalls.textures.size());
        assertFalse(GlCalls.textures.contains(0));
    }

    @Test
    public void ninePatchStretchesOnlyTheMiddle() {
        ByteBuffer chunk = ByteBuffer.allocate(52).order(ByteOrder.nativeOrder());
        chunk.put((byte) 1).put((byte) 2).put((byte) 2).put((byte) 1).position(32);
        chunk.putInt(10).putInt(22).putInt(10).putInt(22);
        // The draw spans x 100 to 300, a width of 200 px.
        runner.frame(c -> NinePatchDrawer.drawNinePatch(c, bitmap, chunk.array(), 100, 200, 300, 260, null));
        assertEquals(1, GlCalls.draws.size());
        // The x stops are relative to the draw's origin: 10 px stays unstretched at each end, so
        // only 10..190 is stretched, all in one draw.
        assertEquals("[0.0, 10.0, 190.0, 200.0]", xs().toString());
    }

    @Test
    public void roundRectSpansItsWidthInPaintColour() {
        runner.frame(c -> RoundRectDrawer.drawRoundRect(c, 100, 200, 200, 60, 8, 8, paint(0xFFFF0000)));
        // A corner radius of 8 on a 200 px wide rect gives column stops at 8 and 192.
        assertEquals("[0.0, 8.0, 192.0, 200.0]", xs().toString());
        assertArrayEquals(new float[] {1, 0, 0, 1}, GlCalls.uniforms.get("u_color"), 1e-4f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textIsRasterisedAndTinted() {
        Paint paint = paint(0xFF0000FF);
        paint.setTextSize(30);
        runner.frame(c -> TextDrawer.drawText(c, "Hi", 50, 100, paint));
        // Looking the text up with the same paint returns a texture with a non-zero id, so the
        // frame uploaded it.
        assertNotEquals(0, TextCache.get("Hi", paint, null).getTextureId());
        assertArrayEquals(new float[] {0, 0, 1, 1}, GlCalls.uniforms.get("u_color"), 1e-4f);
    }

    @Test
    public void strokedAndFilledCirclesGetTheirColour() {
        Paint stroke = paint(0xFF00FF00);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(10);
        runner.frame(c -> CircleDrawer.drawCircle(c, 10, 10, 110, 110, stroke));
        assertArrayEquals(new float[] {0, 1, 0, 1}, GlCalls.uniforms.get("iColor"), 1e-4f);
        runner.frame(c -> CircleDrawer.drawCircle(c, 10, 10, 110, 110, paint(0x80FF0000)));
        // A fill at alpha 0x80 arrives premultiplied: red 1.0 times an alpha of 128/255 gives
        // 128/255, and the alpha itself is also 128/255.
        assertArrayEquals(new float[] {128 / 255f, 0, 0, 128 / 255f}, GlCalls.uniforms.get("iColor"), 1e-4f);
        // Two draws, one per frame, since GlCalls is not reset between frames.
        assertEquals(2, GlCalls.draws.size());
    }

    @Test
    public void colourFillAndRects() {
        runner.frame(c -> AssistColor.drawColor(c, 0xFF0000FF));
        assertArrayEquals(new float[] {0, 0, 1, 1}, GlCalls.uniforms.get("u_color"), 1e-4f);
        runner.frame(c -> AssistColorShape.drawRectPaint(c, 10, 10, 60, 60, paint(0x80FFFFFF)));
        // Each white channel is scaled by the 128/255 alpha.
        assertArrayEquals(new float[] {128 / 255f, 128 / 255f, 128 / 255f, 128 / 255f}, GlCalls.uniforms.get("u_color"), 1e-4f);
        ShadedRect info = new ShadedRect();
        info.format = 16;
        info.colors = new float[] {1, 0, 0, 1, 0, 1, 0, 1, 0, 0, 1, 1, 1, 1, 1, 1};
        runner.frame(c -> AssistColorShape.drawShadedRect(c, info, 10, 10, 60, 60));
        // The sixteen floats, four RGBA colours, reach the a_color pointer unchanged.
        assertArrayEquals(info.colors, GlCalls.pointers.get("a_color"), 0);
        assertEquals(3, GlCalls.draws.size());
    }

    @Test
    public void lineIsAStrokeStripInPaintColour() {
        Paint paint = paint(0xFFFF0000);
        paint.setStrokeWidth(4);
        runner.frame(c -> AssistLine.drawLine(c, 10, 10, 110, 10, paint));
        // The line texture is as wide as the paint's 4 px stroke.
        assertEquals(4, LineTextures.forPaint(paint).getWidth());
        assertNotEquals(0, LineTextures.forPaint(paint).getTextureId());
        assertArrayEquals(new float[] {1, 0, 0, 1}, GlCalls.uniforms.get("u_color"), 1e-4f);
        // The strip is centred on its path: corners of the 100 x 100 unit quad land at x 10 and
        // 110, and 2 px either side of y 10 (y up).
        float[] a = new float[4];
        float[] b = new float[4];
        Matrix.multiplyMV(a, 0, model(), 0, new float[] {0, 0, 0, 1}, 0);
        Matrix.multiplyMV(b, 0, model(), 0, new float[] {100, -100, 0, 1}, 0);
        assertEquals(10f, Math.min(a[0], b[0]), 0.1f);
        assertEquals(110f, Math.max(a[0], b[0]), 0.1f);
        // Half the 4 px stroke on either side of y 10 gives 8 and 12, negated in y-up space.
        assertEquals(-12f, Math.min(a[1], b[1]), 0.1f);
        assertEquals(-8f, Math.max(a[1], b[1]), 0.1f);
    }

    @Test
    public void shapeDrawsItselfWithItsStyle() {
        Shape triangle = new Shape(new float[] {0, 0, 100, 0, 100, 50}, 0xFF00FF00);
        runner.frame(c -> AssistShape.addShapeOp(c, triangle));
        // The point (100, 50) comes back as (100, -50, 0): y is flipped and a z is added.
        assertArrayEquals(new float[] {0, 0, 0, 100, 0, 0, 100, -50, 0}, GlCalls.pointers.get("a_position"), 0);
        // Without a style, the shape's own colour, green, is used; the style below overrides it
        // with red.
        assertArrayEquals(new float[] {0, 1, 0, 1}, GlCalls.uniforms.get("u_color"), 1e-4f);
        runner.frame(c -> AssistShape.addShapeOpWithStyle(c, triangle, ShapeStyle.obtain(0xFFFF0000)));
        assertArrayEquals(new float[] {1, 0, 0, 1}, GlCalls.uniforms.get("u_color"), 1e-4f);
    }

    @Test
    public void clipRectDropsOpsOutsideIt() {
        runner.frame(c -> {
            AssistClip.clipRect(c, 0, 0, 50, 50, Region.Op.INTERSECT);
            // This rect lies wholly outside the 50 x 50 clip, so only the next one produces a
            // draw.
            AssistColorShape.drawRectPaint(c, 100, 100, 150, 150, paint(0xFFFFFFFF));
            AssistColorShape.drawRectPaint(c, 10, 10, 40, 40, paint(0xFFFFFFFF));
        });
        assertEquals(1, GlCalls.draws.size());
    }

    @Test
    public void offsetMovesAChildNode() {
        RenderNode child = RenderNode.create("child", null);
        float[][] mvp = new float[2][];
        for (int i = 0; i < 2; i++) {
            // Frame 0 draws the child without an offset and frame 1 with one, so the two MVPs
            // differ only by the offset.
            final boolean offset = i == 1;
            runner.frame(c -> {
                c.save();
                c.translate(100, 200);
                if (offset) {
                    // The translate sits inside save/restore, so without this op it would be gone
                    // before the child is drawn.
                    TransformOps.drawOffset(c);
                }
                c.restore();
                // The child records in its own coordinates.
                AssistColor.drawColor(child.beginRecording(50, 50), 0xFFFFFFFF);
                c.drawRenderNode(child);
            });
            mvp[i] = GlCalls.uniforms.get("MATRIX_MVP");
        }
        // The offset adds the canvas translation (100, -200 with y up) in front of the child.
        float[] moved = new float[4];
        Matrix.multiplyMV(moved, 0, Matrices.viewProjectionMatrix, 0, new float[] {100, -200, 0, 0}, 0);
        // Elements 12 and 13 form the translation column. Using w = 0 above applies only the
        // linear part of the view-projection, which is all the difference between the two MVPs
        // carries.
        assertEquals(moved[0], mvp[1][12] - mvp[0][12], 1e-4f);
        assertEquals(moved[1], mvp[1][13] - mvp[0][13], 1e-4f);
    }

    @Test
    public void opsAfterASecondOffsetAreDrawnAtThatOffsetAlone() {
        runner.frame(c -> {
            c.save();
            c.translate(500, 1000);
            TransformOps.drawOffset(c);
            c.restore();
            c.save();
            c.translate(600, 1000);
            TransformOps.drawOffset(c);
            c.restore();
            AssistColorShape.drawRectPaint(c, 0, 0, 50, 50, paint(0xFFFFFFFF));
        });
        assertEquals(1, GlCalls.draws.size());
        // A model x of 600 rather than 1100 shows that the second offset replaces the first
        // instead of adding to it.
        assertEquals(600f, model()[12], 0.1f);
        assertEquals(-1000f, model()[13], 0.1f);
    }
}
