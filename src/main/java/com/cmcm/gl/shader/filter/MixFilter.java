/*
 * Cross-fades two textures. The fragment shader mixes sTexture0 and sTexture1 by lerp and
 * multiplies the result by u_color. setLerp must be called while the program is in use. It also
 * points the samplers at texture units 0 and 1, so the two textures must be bound to those units.
 */
package com.cmcm.gl.shader.filter;

import android.opengl.GLES20;

import com.cmcm.gl.shader.program.ShaderProgram;

public class MixFilter extends ShaderProgram {
    private int lerpLocation;
    private int texture0Location;
    private int texture1Location;

    public MixFilter () {
        super();
        String vertex = "uniform mat4 MATRIX_MVP;\n" +
                "attribute vec2 a_texCoord;\n" +
                "attribute vec4 a_position;\n" +
                "varying vec2 v_texCoord;\n" +
                "void main () {\n" +
                "gl_Position = MATRIX_MVP * a_position;\n" +
                "v_texCoord = a_texCoord;\n" +
                "}\n";

        // mix gives A · (1 - lerp) + B · lerp: lerp 0.25 takes 75% of the first texture and 25% of
        // the second, and u_color then scales each channel, alpha included.
        String fragment =
                "precision mediump float;\n" +
                "varying vec2 v_texCoord;\n" +
                "uniform sampler2D sTexture0;\n" +
                "uniform sampler2D sTexture1;\n" +
                "uniform vec4 u_color;      \n" +
                "uniform float lerp;\n" +
                "void main() {\n" +
                "vec4 texColorA =  texture2D(sTexture0, v_texCoord);\n" +
                "vec4 texColorB =  texture2D(sTexture1, v_texCoord);\n" +
                "gl_FragColor = u_color*mix(texColorA, texColorB, lerp).rgba;\n" +
                "}";
        setVertexSource(vertex);
        setFragmentSource(fragment);
    }

    public void setLerp (float lerp) {
        // Sampler uniforms hold texture unit indices, not texture object names, so 0 and 1 here
        // mean GL_TEXTURE0 and GL_TEXTURE1.
        GLES20.glUniform1i(texture0Location , 0);
        GLES20.glUniform1i(texture1Location , 1);
        GLES20.glUniform1f(lerpLocation, lerp);
    }

    @Override
    public boolean initLocations () {
        // The names must match the fragment shader's uniforms; a name that is not found gives -1,
        // which setLerp's writes then skip.
        texture0Location = getUniformLocation("sTexture0");
        texture1Location = getUniformLocation("sTexture1");
        lerpLocation = getUniformLocation("lerp");
        return super.initLocations();
    }
}
