/*
 * Draws one quad textured with a single texture or with a blend of two, darkened by a tint.
 * Callers set the public texture, alpha and tint fields, call resize to fit the quad to a size,
 * then call draw with a parent transform. Vertex data lives in direct buffers in native byte
 * order, which are passed to the program as client-side arrays.
 */
package com.cmcm.gl.engine.effect.blur;

import android.opengl.GLES20;

import com.cmcm.gl.d.render.RenderDebug;
import com.cmcm.gl.draw.transform.DrawTransform;
import com.cmcm.gl.draw.assist.TextureDrawer;
import com.cmcm.gl.shader.ProgramHolder;
import com.cmcm.gl.shader.ShaderPrograms;
import com.cmcm.gl.shader.program.ShaderProgram;
import com.cmcm.gl.gles.util.ShaderUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class QuadDrawer {

    /**
     * -1 means unset; the blend path draws nothing unless both textures are set.
     */
    public int textureA = -1;
    public int textureB = -1;
    /**
     * 0 shows textureA, 1 shows textureB, and any value in between blends the two.
     */
    public float alpha = 0;
    /**
     * Subtracted from 255 in three colour channels, so tint 72 gives 183 in each.
     */
    public int tint = 0;

    protected FloatBuffer texCoords;
    protected FloatBuffer positions;

    /**
     * Two triangles of three vertices each make up the quad.
     */
    protected int vertexCount = 6;


    public QuadDrawer() {
        // 6 vertices x 3 floats x 4 bytes = 72 bytes; the UV buffer below takes 6 x 2 x 4 = 48
        // bytes.
        ByteBuffer buffer = ByteBuffer.allocateDirect(vertexCount * 3 * (Float.SIZE / 8));
        buffer.order(ByteOrder.nativeOrder());
        positions = buffer.asFloatBuffer();
        positions.position(0);


        ByteBuffer texCoordBytes = ByteBuffer.allocateDirect(vertexCount * 2 * (Float.SIZE / 8));
        texCoordBytes.order(ByteOrder.nativeOrder());
        texCoords = texCoordBytes.asFloatBuffer();
        texCoords.position(0);

        // Vertex order matches resize: the top edge (y 0) gets v 1 and the bottom edge (y -height)
        // gets v 0.
        float[] texs = {
                0, 1,
                0, 0,
                1, 1,

                1, 1,
                0, 0,
                1, 0
        };
        texCoords.put(texs);
        texCoords.position(0);

        // Starts as a 1x1 quad until the owner sets the real size.
        resize(1, 1);
    }


    /**
     * Overwrites the position buffer in place. The quad spans x 0..width and y 0..-height, so 1080
     * x 1920 gives corners (0,0) and (1080,-1920), growing downward from the transform's origin.
     */
    public void resize(float width, float height) {
        float x = width / 2;
        float y = height / 2;
        float positions[] = {

                0, 0, 0,
                0, -height, 0,
                width, 0, 0,

                width, 0, 0,
                0, -height, 0,
                width, -height, 0
        };


        this.positions.put(positions);
        this.positions.position(0);
    }


    public void draw(DrawTransform parentTransform) {
        // Cross-fade between two textures while alpha is strictly between 0 and 1
        if (alpha != 1 && alpha != 0) {
            if (textureA != -1 && textureB != -1) {
                ShaderProgram program = ProgramHolder.mixFilter;
                program.useProgram();
                // textureA is bound to unit 0 and textureB to unit 1 below, with alpha passed as
                // the lerp weight.
                ProgramHolder.mixFilter.setLerp(alpha);
                GLES20.glUniformMatrix4fv(program.matrixLocation, 1, false, parentTransform.matrix, 0);

                program.setPositionPointer(3, GLES20.GL_FLOAT, false, 0, positions);
                program.setTexCoordPointer(2, GLES20.GL_FLOAT, false, 0, texCoords);

                ShaderUtils.assertNoGlError("");
                program.setColor(255, 255 - tint, 255 - tint, 255 - tint);
                ShaderUtils.assertNoGlError("");
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureA);

                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureB);

                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);


                program.disablePositionArray();
                program.disableTexCoordArray();

                // Leaves unit 0 active with no texture bound; textureB stays bound on unit 1.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            }
        } else {
            ShaderProgram program = ShaderPrograms.colorTextureProgram;
            program.useProgram();
            GLES20.glUniformMatrix4fv(program.matrixLocation, 1, false, parentTransform.matrix, 0);
            program.setPositionPointer(3, GLES20.GL_FLOAT, false, 0, positions);
            program.setTexCoordPointer(2, GLES20.GL_FLOAT, false, 0, texCoords);

            program.setColor(255, 255 - tint, 255 - tint, 255 - tint);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // Alpha of exactly 1 picks textureB and alpha of exactly 0 picks textureA.
            int texture = alpha == 1 ? textureB : textureA;
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            RenderDebug.logTextureCommand(TextureDrawer.TAG, texture, 0, 0);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);

            program.disablePositionArray();
            program.disableTexCoordArray();

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }


    }
}
