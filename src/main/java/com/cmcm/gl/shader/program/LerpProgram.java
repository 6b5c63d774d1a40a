/*
 * Draws a texture blended toward the flat colour u_color by the lerp uniform, which setLerp
 * uploads to the location initLocations fetches before the base lookups.
 */
package com.cmcm.gl.shader.program;

import android.opengl.GLES20;

public class LerpProgram extends ShaderProgram {
    public LerpProgram() {
        setVertexSource(
                "uniform mat4 MATRIX_MVP;      \n" +
                        "attribute vec2 a_texCoord;      \n" +
                        "attribute vec4 a_position;      \n" +
                        "varying vec2 v_texCoord;      \n" +
                        "void main() {      \n" +
                        "gl_Position = MATRIX_MVP * a_position;      \n" +
                        " v_texCoord = a_texCoord;      \n" +
                        "}"
        );
        // mix gives texel*(1-lerp) + u_color*lerp, so lerp 0 shows the texture, 1 shows the
        // colour, and 0.25 keeps three quarters of the texel.
        setFragmentSource(
                "precision mediump float;      \n" +
                        "varying vec2 v_texCoord;      \n" +
                        "uniform sampler2D sTexture;      \n" +
                        "uniform vec4 u_color;      \n" +
                        "uniform float lerp;\n" +
                        "void main() {      \n" +
                        "vec4 texColorA =  texture2D(sTexture, v_texCoord);\n" +
                        "gl_FragColor = mix(texColorA,u_color,lerp);\n" +
                        "}");
    }


    private int lerpLocation;

    /**
     * glUniform1f applies to the program in use, so use this program before calling.
     */
    public void setLerp(float lerp) {
        GLES20.glUniform1f(lerpLocation, lerp);
    }

    @Override
    public boolean initLocations() {
        lerpLocation = getUniformLocation("lerp");
        return super.initLocations();
    }

}
