/*
 * Draws a texture whose horizontal coordinate is shifted and stretched by two float attributes,
 * then scaled by u_alpha. The setters give those attributes a constant value through
 * glVertexAttrib1f, which the shader reads while no array is enabled for them.
 */
package com.cmcm.gl.shader.program;

import android.opengl.GLES20;

public class WaveProgram extends ShaderProgram {
    private int offsetLocation;
    private int scaleLocation;

    public WaveProgram() {
        // v_texCoord.x = offset*1.4 - 0.2*scale + x*(1 + 0.4*scale), so with offset 0 and scale 0
        // x is unchanged, and with scale 1 the range 0..1 widens to -0.2..1.2.
        setVertexSource(
                "attribute vec4 a_position;      \n" +

                        "uniform mat4 MATRIX_MVP;      \n" +
                        "attribute vec4 a_texCoord;      \n" +
                        "attribute float aTexCoordOffset;      \n" +
                        "attribute float aTexCoordScale;      \n" +
                        "varying vec2 v_texCoord;      \n" +
                        "void main() {      \n" +
                        "gl_Position = MATRIX_MVP * a_position;      \n" +
                        "v_texCoord.y = a_texCoord.y;   \n" +
                        "v_texCoord.x = aTexCoordOffset*1.4-0.2*aTexCoordScale + a_texCoord.x*(1.0+0.4*aTexCoordScale);   \n" +
                        "}"
        );
        setFragmentSource("precision mediump float;      \n" +
                "varying vec2 v_texCoord;      \n" +
                "uniform sampler2D sTexture;      \n" +
                "uniform float u_alpha;      \n" +
                "void main() {      \n" +
                " gl_FragColor = u_alpha*texture2D(sTexture, v_texCoord);      \n" +
                "}");
    }

    public void setTexCoordOffset(float offset) {
        GLES20.glVertexAttrib1f(offsetLocation, offset);
    }

    /**
     * The scale reaches the shader exactly as passed.
     */
    public void setTexCoordScale(float scale) {
        float squareNormalizedScale = (float) Math.sin(scale * Math.PI) * 3;
        if (squareNormalizedScale > 1) {
        }
        GLES20.glVertexAttrib1f(scaleLocation, scale);
    }


    @Override
    public boolean initLocations() {
        offsetLocation = getAttribLocation("aTexCoordOffset");
        scaleLocation = getAttribLocation("aTexCoordScale");
        return super.initLocations();
    }
}
