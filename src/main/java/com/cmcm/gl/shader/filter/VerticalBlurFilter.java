/*
 * Vertical counterpart of the horizontal blur: it samples nine texels along the y axis, at 0 to ±4
 * steps of blurSize, with the same symmetric weights. onSizeChanged sets blurSize to one texel's
 * height, 1/height, whatever the pass or width. The location is found in initLocations after
 * linking and must be written while the program is bound.
 */
package com.cmcm.gl.shader.filter;

import android.opengl.GLES20;

public class VerticalBlurFilter extends BlurFilter {
    public int blurSizeLocation;

    public VerticalBlurFilter () {
        super();
        String vertex = "uniform mat4 MATRIX_MVP;\n" +
                "attribute vec2 a_texCoord;\n" +
                "attribute vec4 a_position;\n" +
                "varying vec2 v_texCoord;\n" +
                "void main () {\n" +
                "gl_Position = MATRIX_MVP * a_position;\n" +
                "v_texCoord = a_texCoord;\n" +
                "}\n";
        // The centre weight of 0.2205 plus four mirrored pairs sums to about 1.0, so the output
        // keeps the input's brightness while spreading each texel over 4 rows in each direction.
        String fragment = "precision mediump float;\n" +
                "uniform sampler2D sTexture;\n" +
                "varying vec2 v_texCoord;\n" +
                "uniform float blurSize;\n" +
                "void main() {\n" +
                "vec4 sum = vec4(0.0);\n" +
                "sum += texture2D(sTexture, vec2(v_texCoord.x, v_texCoord.y - 4.0*blurSize)) * 0.0204001988;\n" +
                "sum += texture2D(sTexture, vec2(v_texCoord.x, v_texCoord.y - 3.0*blurSize)) * 0.0577929595;\n" +
                "sum += texture2D(sTexture, vec2(v_texCoord.x, v_texCoord.y - 2.0*blurSize)) * 0.1215916882;\n" +
                "sum += texture2D(sTexture, vec2(v_texCoord.x, v_texCoord.y - blurSize)) * 0.1899858519;\n" +
                "sum += texture2D(sTexture, vec2(v_texCoord.x, v_texCoord.y)) * 0.2204586031;\n" +
                "sum += texture2D(sTexture, vec2(v_texCoord.x, v_texCoord.y + blurSize)) * 0.1899858519;\n" +
                "sum += texture2D(sTexture, vec2(v_texCoord.x, v_texCoord.y + 2.0*blurSize)) * 0.1215916882;\n" +
                "sum += texture2D(sTexture, vec2(v_texCoord.x, v_texCoord.y + 3.0*blurSize)) * 0.0577929595;\n" +
                "sum += texture2D(sTexture, vec2(v_texCoord.x, v_texCoord.y + 4.0*blurSize)) * 0.0204001988;\n" +
                "gl_FragColor = sum ;\n" +
                "}";
        setVertexSource(vertex);
        setFragmentSource(fragment);
    }

    @Override
    public void onSizeChanged (int pass, int width, int height) {
        // Example: a 256-pixel-high target gives blurSize 0.00390625, one texel row per step;
        // height 0 makes the step infinite.
        GLES20.glUniform1f(blurSizeLocation, 1f / height);
    }

    @Override
    public boolean initLocations () {
        // The lookup is valid only once programHandle refers to a linked program.
        blurSizeLocation = GLES20.glGetUniformLocation(programHandle, "blurSize");
        return super.initLocations();
    }
}
