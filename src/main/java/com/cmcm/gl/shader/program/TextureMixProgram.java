/*
 * Blends two textures: sTexture0 is tinted 30% toward u_color and masked by the alpha of sTexture1
 * sampled at the same coordinate.
 */
package com.cmcm.gl.shader.program;

import android.opengl.GLES20;

public class TextureMixProgram extends ShaderProgram {


    private int texture0Location;
    private int texture1Location;
    private int extraSamplerLocation;

    public TextureMixProgram() {
        setVertexSource(
                "uniform mat4 MATRIX_MVP;\n" +
                        "attribute vec2 a_texCoord;\n" +
                        "attribute vec4 a_position;\n" +
                        "varying vec2 v_texCoord;\n" +

                        "void main () {\n" +
                        "gl_Position = MATRIX_MVP * a_position;\n" +
                        "v_texCoord = a_texCoord;\n" +
                        "}\n");
        // For texColorA (1,1,1,1), u_color (0,0,0,1) and a mask alpha of 0.5, the output is 0.5 *
        // (0.7,0.7,0.7,1) = (0.35,0.35,0.35,0.5).
        setFragmentSource(
                "precision mediump float;\n" +
                        "varying vec2 v_texCoord;\n" +
                        "uniform sampler2D sTexture0;\n" +
                        "uniform sampler2D sTexture1;\n" +
                        "uniform vec4 u_color;\n" +
                        "void main() {\n" +
                        "vec4 texColorA =  texture2D(sTexture0, v_texCoord);\n" +
                        "vec4 texColorB =  texture2D(sTexture1, v_texCoord);\n" +
                        "gl_FragColor = texColorB.a*mix(texColorA,u_color,0.3);\n" +
                        "}");
    }


    /**
     * Points the samplers at units 0 and 1, so the two textures must be bound to those units, and
     * the program must be in use for the uniforms to take.
     */
    public void bindTextureUnits() {
        GLES20.glUniform1i(texture0Location,0);
        GLES20.glUniform1i(texture1Location,1);
    }


    @Override
    public boolean initLocations() {
        texture0Location = getUniformLocation("sTexture0");
        texture1Location = getUniformLocation("sTexture1");
        return super.initLocations();
    }

}
