/*
 * Draws textures in two ways. drawTexture, drawWithProgram and drawFrame issue GL calls at once
 * against shared quad meshes and the projection or transform matrix. The other public methods only
 * build a pooled MeshNode with texture, coordinates, color and flags, and queue it on the
 * recording canvas as a RenderJob drawn later by the shared DrawOperation. Most queued paths set
 * flags on the shared DrawState, reset at each entry, and then go through drawInternal;
 * drawBitmapMatrix, drawOp and drawOpAlpha build their nodes directly. The state object and
 * scratch matrices are static and shared by every call.
 */
package com.cmcm.gl.draw.assist;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuffColorFilter;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cmcm.gl.d.render.RenderDebug;
import com.cmcm.gl.engine.matrix.Matrices;
import com.cmcm.gl.engine.matrix.MatrixConverter;
import com.cmcm.gl.d.d.a.layout.MatrixUtils;
import com.cmcm.gl.d.d.a.shape.BufferedMesh;
import com.cmcm.gl.d.d.a.shape.PlaneMesh;
import com.cmcm.gl.d.d.a.shape.QuadPresets;
import com.cmcm.gl.engine.render.job.RenderJob;
import com.cmcm.gl.engine.render.node.MeshNode;
import com.cmcm.gl.shader.ShaderPrograms;
import com.cmcm.gl.shader.program.ShaderProgram;
import com.cmcm.gl.texture.GenerationBitmapTexture;
import com.cmcm.gl.texture.Texture;
import com.cmcm.gl.texture.ResourceTexture;
import com.cmcm.gl.draw.transform.DrawTransform;
import com.cmcm.gl.d.weakmap.TextureCache;
import com.cmcm.gl.view.GLES20RecordingCanvas;
import com.cmcm.gl.widget.GLImageView;

public class TextureDrawer {
    public static String TAG = "AssistBitmap";
    /**
     * One renderer instance serves every queued textured node.
     */
    private static DrawOperation defaultOp = new DrawOperation();
    private static DrawState drawState = new DrawState();
    /**
     * Scratch 4x4 column-major matrices, as android.opengl.Matrix uses; each call overwrites them.
     */
    private static float[] bitmapMatrix = new float[16];
    private static float[] canvasBitmapMatrix = new float[16];
    private static float[] transformMatrix = new float[16];

    private static GenerationBitmapTexture loadTexture(Bitmap bitmap) {
        // Every bitmap path gets its texture here, from TextureCache.
        return TextureCache.getTexture(bitmap);
    }

    public static void drawTexture(int textureId, float width, float height, int x, int y) {
        // Draws immediately with the plain texture program; nothing is queued.
        drawWithProgram(ShaderPrograms.textureProgram, textureId, width, height, x, y);
    }

    public static void drawWithProgram(ShaderProgram shaderProgram, int textureId, float width, float height, int x, int y) {
        // transformMatrix becomes the projection matrix (projection × identity).
        Matrix.setIdentityM(transformMatrix, 0);
        Matrix.multiplyMM(transformMatrix, 0, Matrices.projectionMatrix, 0, Matrices.identity, 0);
        shaderProgram.useProgram();
        // Face culling is enabled and left on after the draw.
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        // Scales the shared unit quad to the requested size; if the quad were 2 wide, a width of
        // 300 would give scaleX 150.
        float scaleX = width / QuadPresets.UNIT_QUAD.getWidth();
        float scaleY = height / QuadPresets.UNIT_QUAD.getHeight();
        PlaneMesh verticesFloatBuffer = QuadPresets.UNIT_QUAD;
        verticesFloatBuffer.ensureUploaded();
        // y is negated, so a larger y moves the quad toward negative GL y; the translation comes
        // before the scale, so x and y are not scaled.
        Matrix.translateM(transformMatrix, 0, (float) x, (float) (-y), 0.0f);
        Matrix.scaleM(transformMatrix, 0, scaleX, scaleY, 1.0f);
        GLES20.glUniformMatrix4fv(shaderProgram.matrixLocation, 1, false, transformMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, verticesFloatBuffer.getPositionVbo());
        GLES20.glEnableVertexAttribArray(shaderProgram.positionLocation);
        GLES20.glVertexAttribPointer(shaderProgram.positionLocation, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, verticesFloatBuffer.getUvVbo());
        GLES20.glVertexAttribPointer(shaderProgram.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(shaderProgram.texCoordLocation);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, verticesFloatBuffer.getIndexVbo());
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, verticesFloatBuffer.getIndexCount(), GLES20.GL_UNSIGNED_SHORT, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLES20.glDisableVertexAttribArray(shaderProgram.positionLocation);
        GLES20.glDisableVertexAttribArray(shaderProgram.texCoordLocation);
    }

    private static void drawBuffered(ShaderProgram shaderProgram, int textureId, BufferedMesh bufferedMesh, int width, int height) {
        // Expects the program to be active with its matrix already set; width and height only feed
        // the debug log.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferedMesh.getPositionVbo());
        GLES20.glEnableVertexAttribArray(shaderProgram.positionLocation);
        GLES20.glVertexAttribPointer(shaderProgram.positionLocation, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferedMesh.getUvVbo());
        GLES20.glVertexAttribPointer(shaderProgram.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(shaderProgram.texCoordLocation);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, bufferedMesh.getIndexVbo());
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, bufferedMesh.getIndexCount(), GLES20.GL_UNSIGNED_SHORT, 0);
        RenderDebug.logTextureCommand(TAG, textureId, width, height);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLES20.glDisableVertexAttribArray(shaderProgram.positionLocation);
        GLES20.glDisableVertexAttribArray(shaderProgram.texCoordLocation);
    }

    public static void drawFrame(DrawTransform drawTransform, int textureId, int frameWidth, int frameHeight) {
        ShaderProgram shaderProgram;
        float alpha = drawTransform.alpha;
        // Full opacity uses the plain program; any other alpha uses the alpha program with its
        // uniform set.
        if (alpha == 1.0f) {
            shaderProgram = ShaderPrograms.textureProgram;
            shaderProgram.useProgram();
        } else {
            shaderProgram = ShaderPrograms.alphaTextureProgram;
            shaderProgram.useProgram();
            shaderProgram.setAlpha(alpha);
        }
        // The transform's matrix is refreshed and then copied into scratch, so the quad scaling
        // below leaves drawTransform.matrix unchanged.
        drawTransform.updateMatrix();
        // If the quad were 2 wide, a 64-wide frame would scale x by 32.
        float width = ((float) frameWidth) / QuadPresets.UNIT_QUAD.getWidth();
        float height = ((float) frameHeight) / QuadPresets.UNIT_QUAD.getHeight();
        System.arraycopy(drawTransform.matrix, 0, transformMatrix, 0, 16);
        PlaneMesh planeMesh = QuadPresets.FLIPPED_UNIT_QUAD;
        planeMesh.ensureUploaded();
        Matrix.translateM(transformMatrix, 0, 0.0f, -0.0f, 0.0f);
        Matrix.scaleM(transformMatrix, 0, width, height, 1.0f);
        GLES20.glUniformMatrix4fv(shaderProgram.matrixLocation, 1, false, transformMatrix, 0);
        // frameWidth and frameHeight reach drawBuffered only for the debug log; the quad size
        // already sits in transformMatrix.
        drawBuffered(shaderProgram, textureId, planeMesh, frameWidth, frameHeight);
    }

    /**
     * Tint with the paint color. useLerp sets lerpColor, so a colored node uses the lerp program
     * with alpha as its mix factor.
     */
    public static void drawTinted(GLES20RecordingCanvas canvas, float alpha, Texture texture, float left, float top, float width, float height, float x, float y, float drawWidth, float drawHeight, Paint paint) {
        // Reset first so flags from an earlier call do not carry over.
        drawState.reset();
        drawState.useAlpha = true;
        drawState.useColor = true;
        drawState.useLerp = true;
        drawState.opacity = alpha;
        drawInternal(canvas, drawState, texture, null, left, top, width, height, x, y, drawWidth, drawHeight, paint);
    }

    /**
     * Only useAlpha: the paint's alpha scales the node and its color is not taken, outside the
     * PorterDuff view case.
     */
    public static void drawBitmap(GLES20RecordingCanvas canvas, Bitmap bitmap, float left, float top, float right, float bottom, float x, float y, float scaleX, float scaleY, Paint paint) {
        drawState.reset();
        drawState.useAlpha = true;
        drawInternal(canvas, drawState, loadTexture(bitmap), null, left, top, right, bottom, x, y, scaleX, scaleY, paint);
    }

    /**
     * Same as drawBitmap, with the second bitmap's texture as the mask texture.
     */
    public static void drawMaskedBitmap(GLES20RecordingCanvas canvas, Bitmap bitmap, Bitmap bitmap2, float left, float top, float right, float bottom, float x, float y, float scaleX, float scaleY, Paint paint) {
        drawState.reset();
        drawState.useAlpha = true;
        drawInternal(canvas, drawState, loadTexture(bitmap), loadTexture(bitmap2), left, top, right, bottom, x, y, scaleX, scaleY, paint);
    }

    /**
     * Node is sized to the whole texture inside the converted bitmap matrix, which acts within the
     * canvas transform: canvasMatrix × bitmapMatrix. The paint is not read.
     */
    public static void drawBitmapMatrix(GLES20RecordingCanvas canvas, Bitmap bitmap, android.graphics.Matrix matrix, Paint paint) {
        GenerationBitmapTexture texture = loadTexture(bitmap);
        MeshNode node = MeshNode.obtain();
        node.texture = texture;
        // bitmapMatrix and canvasBitmapMatrix are shared scratch. The product lands in the node
        // before any other call can reuse them.
        MatrixConverter.toGlMatrix(matrix, bitmapMatrix);
        Matrix.multiplyMM(canvasBitmapMatrix, 0, canvas.getCanvasMatrix().values, canvas.getCanvasMatrix().offset, bitmapMatrix, 0);
        // Bounds span the whole texture, from (0, 0) to its width and height.
        MatrixUtils.setNodeTransformDefault(canvasBitmapMatrix, 0, node, 0.0f, 0.0f, (float) texture.getWidth(), (float) texture.getHeight());
        RenderJob job = RenderJob.obtain();
        job.node = node;
        job.renderer = defaultOp;
        canvas.addOp(job);
    }

    /**
     * Builds one queued MeshNode. DrawOperation reads it as follows: maskTexture is the second
     * texture, lerpColor selects the lerp program, colorFilter the texture-alpha program, and
     * customTexCoords switches to the node's own texture coordinates.
     */
    private static void drawInternal(GLES20RecordingCanvas canvas, DrawState drawState, Texture texture, Texture texture2, float left, float top, float width, float height, float x, float y, float scaleX, float scaleY, Paint paint) {
        MeshNode node = MeshNode.obtain();
        node.maskTexture = texture2;
        // DrawOperation reads lerpColor and alpha only in its tinted-color branch, and only after
        // a mask texture has been ruled out.
        node.lerpColor = drawState.useLerp;
        node.alpha = drawState.opacity;
        if (paint != null) {
            ColorFilter colorFilter = paint.getColorFilter();
            // A PorterDuff filter on a GLImageView replaces the paint: the view's filter color is
            // used, and colorFilter is set. Any other filter is not applied.
            if (colorFilter == null || !(colorFilter instanceof PorterDuffColorFilter) || !(canvas.getRenderNode().getView() instanceof GLImageView)) {
                // useColor takes the paint color and leaves alpha to it, so paintAlpha is 1;
                // otherwise useAlpha scales by the paint alpha, e.g. 128 / 255 ≈ 0.502.
                if (drawState.useColor) {
                    node.color.setColor(paint.getColor());
                    node.paintAlpha = 1.0f;
                } else if (drawState.useAlpha) {
                    node.paintAlpha = ((float) paint.getAlpha()) / 255.0f;
                } else {
                    node.paintAlpha = 1.0f;
                }
            } else {
                node.color.setColor(((GLImageView) canvas.getRenderNode().getView()).getColorFilterColor());
                node.paintAlpha = 1.0f;
                node.colorFilter = true;
            }
        } else {
            // With no paint, paintAlpha is 1 and node.color is not touched here.
            node.paintAlpha = 1.0f;
        }
        node.texture = texture;
        // Use custom texture coordinates when only part of the texture is drawn
        if (!(left == 0.0f && top == 0.0f && width == ((float) texture.getWidth()) && height == ((float) texture.getHeight()))) {
            float textureWidth = (float) texture.getWidth();
            float textureHeight = (float) texture.getHeight();
            node.customTexCoords = true;
            // Example: a 200x100 texture with left 50, top 0, width 150 and height 100 gives
            // (0.75, 1), (0.25, 1), (0.75, 0), (0.25, 0).
            node.corners[0] = width / textureWidth;
            node.corners[1] = height / textureHeight;
            node.corners[2] = left / textureWidth;
            node.corners[3] = height / textureHeight;
            node.corners[4] = width / textureWidth;
            node.corners[5] = top / textureHeight;
            node.corners[6] = left / textureWidth;
            node.corners[7] = top / textureHeight;
        }
        // x, y, scaleX and scaleY fill the bounds arguments that CircleDrawer passes as left, top,
        // right and bottom.
        MatrixUtils.setNodeTransformDefault(canvas.getCanvasMatrix().values, canvas.getCanvasMatrix().offset, node, x, y, scaleX, scaleY);
        // Assigned after setNodeTransformDefault, so this mesh choice is the final one for
        // resource textures.
        if (texture instanceof ResourceTexture) {
            node.mesh = QuadPresets.FLIPPED_UNIT_QUAD;
        }
        RenderJob job = RenderJob.obtain();
        job.node = node;
        job.renderer = defaultOp;
        canvas.addOp(job);
    }

    /**
     * Same flags as drawBitmap, for a texture the caller already has.
     */
    public static void drawDrawable(GLES20RecordingCanvas canvas, Texture texture, float left, float top, float width, float height, float x, float y, float scaleX, float scaleY, Paint paint) {
        drawState.reset();
        drawState.useAlpha = true;
        drawInternal(canvas, drawState, texture, null, left, top, width, height, x, y, scaleX, scaleY, paint);
    }

    public static void drawOp(GLES20RecordingCanvas canvas, Texture texture, BufferedMesh bufferedMesh) {
        // No paint is read; the node carries only texture, mesh, size and canvas matrix.
        MeshNode prepareOp = prepareOp(canvas, texture, bufferedMesh);
        RenderJob job = RenderJob.obtain();
        job.node = prepareOp;
        job.renderer = defaultOp;
        canvas.addOp(job);
    }

    /**
     * vertexColors has DrawOperation use per-vertex colors from the mesh, so the color set here is
     * not used as a tint.
     */
    public static void drawOpAlpha(GLES20RecordingCanvas canvas, Texture texture, BufferedMesh bufferedMesh, int color) {
        MeshNode prepareOp = prepareOp(canvas, texture, bufferedMesh);
        prepareOp.color.setColor(color);
        prepareOp.vertexColors = true;
        RenderJob job = RenderJob.obtain();
        job.node = prepareOp;
        job.renderer = defaultOp;
        canvas.addOp(job);
    }

    public static void drawPair(GLES20RecordingCanvas canvas, Texture texture, Texture texture2, float left, float top, float width, float height, float x, float y, float scaleX, float scaleY, Paint paint) {
        // Like drawDrawable, with texture2 as maskTexture.
        drawState.reset();
        drawState.useAlpha = true;
        drawInternal(canvas, drawState, texture, texture2, left, top, width, height, x, y, scaleX, scaleY, paint);
    }

    /**
     * The mesh offset becomes the node size. The canvas matrix is copied as is, 16 floats from
     * its offset.
     */
    private static MeshNode prepareOp(GLES20RecordingCanvas canvas, Texture texture, BufferedMesh bufferedMesh) {
        MeshNode node = MeshNode.obtain();
        node.texture = texture;
        node.mesh = bufferedMesh;
        node.width = bufferedMesh.getOffset()[0];
        node.height = bufferedMesh.getOffset()[1];
        System.arraycopy(canvas.getCanvasMatrix().values, canvas.getCanvasMatrix().offset, node.localMatrix, 0, 16);
        return node;
    }

    public static void drawTintedAlpha(GLES20RecordingCanvas canvas, Texture texture, float left, float top, float width, float height, float x, float y, float scaleX, float scaleY, Paint paint) {
        // useColor plus useAlpha: the paint color is taken and paintAlpha is 1, because
        // drawInternal checks useColor first.
        drawState.reset();
        drawState.useAlpha = true;
        drawState.useColor = true;
        drawInternal(canvas, drawState, texture, null, left, top, width, height, x, y, scaleX, scaleY, paint);
    }

    public static void drawTintedPair(GLES20RecordingCanvas canvas, Texture texture, Texture texture2, float left, float top, float width, float height, float x, float y, float scaleX, float scaleY, Paint paint) {
        // Tinted like drawTintedAlpha, with texture2 as maskTexture.
        drawState.reset();
        drawState.useAlpha = true;
        drawState.useColor = true;
        drawInternal(canvas, drawState, texture, texture2, left, top, width, height, x, y, scaleX, scaleY, paint);
    }

    public static void drawFilled(GLES20RecordingCanvas canvas, Texture texture, float left, float top, float width, float height, float x, float y, float scaleX, float scaleY, Paint paint) {
        // Gives the same node as drawTintedAlpha, since drawInternal checks useColor before
        // useAlpha.
        drawState.reset();
        drawState.useColor = true;
        drawInternal(canvas, drawState, texture, null, left, top, width, height, x, y, scaleX, scaleY, paint);
    }

    public static void drawFilledPair(GLES20RecordingCanvas canvas, Texture texture, Texture texture2, float left, float top, float width, float height, float x, float y, float scaleX, float scaleY, Paint paint) {
        // Gives the same node as drawTintedPair, for the same reason.
        drawState.reset();
        drawState.useColor = true;
        drawInternal(canvas, drawState, texture, texture2, left, top, width, height, x, y, scaleX, scaleY, paint);
    }
}
