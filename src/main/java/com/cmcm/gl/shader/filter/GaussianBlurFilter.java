/*
 * Blur pass whose fragment shader is generated at construction from a 15-tap Gaussian kernel (size
 * 7, sigma 7/3), sampled along one offset vector. onSizeChanged picks that vector for each pass.
 * Pass 0 uses (1/width, 1/height), and every other pass uses (1/width, -1/height). initLocations
 * finds the offset uniforms after linking, and they must be set while the program is in use.
 */
package com.cmcm.gl.shader.filter;

import android.opengl.GLES20;

public class GaussianBlurFilter extends BlurFilter {
    public int texelWidthOffsetLocation;
    public int texelHeightOffsetLocation;

    public GaussianBlurFilter () {
        super();
        String fragment = createGaussianKernelShader(7);
        String vertex = "uniform mat4 MATRIX_MVP;\n" +
                "attribute vec2 a_texCoord;\n" +
                "attribute vec4 a_position;\n" +
                "varying vec2 v_texCoord;\n" +
                "void main () {\n" +
                "gl_Position = MATRIX_MVP * a_position;\n" +
                "v_texCoord = a_texCoord;\n" +
                "}\n";
        setVertexSource(vertex);
        setFragmentSource(fragment);
    }

    // Builds a fragment shader sampling 2 * size + 1 taps weighted by a normalized Gaussian kernel.
    private static String createGaussianKernelShader (int size) {
        // sigma is size / 3; for size 7 it is about 2.333, which puts the outermost taps at ±7
        // three sigma from the centre.
        float sigma = 0.3333333f * size;
        // Standard Gaussian factor 1 / (sqrt(2π) · sigma), about 0.171 for sigma 2.333; the
        // normalization below cancels it out.
        float coefficient = 1.0f / (float) (Math.sqrt(6.283185958862305) * sigma);

        // expDiv is -1 / (2 · sigma²), so each raw weight is e^(-i² / (2 · sigma²)) times the
        // coefficient.
        float expDiv = -1.0f / (sigma * (2.0f * sigma));
        float sum = 0;
        float[] kernel = new float[size * 2 + 1];
        for (int i = -size; i <= size; i++) {
            float distance = i;
            // At i = 0 the exponent is 0, so the raw centre weight equals the coefficient; at i =
            // ±7 it falls to about e^-4.5, roughly 1% of the centre.
            kernel[i + size] = (float) Math.pow(2.7182819843292236, distance * distance * expDiv) * coefficient;
            sum += kernel[i + size];
        }

        //normalize
        float inverse = 1 / sum;
        // After this step the 15 weights sum to 1, so the blur keeps overall brightness.
        for (int i = -size; i <= size; i++) {
            kernel[i + size] *= inverse;
        }
        String shader = "precision lowp float;\n" +
                "uniform sampler2D sTexture;\n" +
                "uniform highp float uTexelWidthOffset;\n" +
                "uniform highp float uTexelHeightOffset;\n" +
                "varying vec2 v_texCoord;\n" +
                "void main()\n" +
                "{\n" +
                "vec4 sum = vec4(0.0);\n" +
                "vec2 singleStepOffset = vec2(uTexelWidthOffset,uTexelHeightOffset);\n";
        // Each tap i reads at v_texCoord + i · offset, from -7 to +7 steps, with its normalized
        // weight inlined as a float literal.
        for (int i = -size; i <= size; i++) {
            shader += "    sum += texture2D(sTexture , v_texCoord + singleStepOffset * float(" + i + ")) * " + kernel[i + size] + ";\n";
        }
        shader += "    gl_FragColor = vec4(sum.r, sum.g, sum.b, sum.a);\n" +
                "}\n";
        return shader;
    }

    /**
     * Turns pixel counts into texture-coordinate steps: width 256 gives 0.00390625, and a zero
     * dimension gives an infinite offset.
     */
    private void setTexelSize (float width, float height) {
        GLES20.glUniform1f(texelWidthOffsetLocation, 1.0f / width);
        GLES20.glUniform1f(texelHeightOffsetLocation, 1.0f / height);
    }

    @Override
    public void onSizeChanged (int pass, int width, int height) {
        if (pass == 0) {
            setTexelSize(width, height);
        } else {
            // A negated height flips the vertical component, so passes after the first step along
            // (1/width, -1/height).
            setTexelSize(width, -height);
        }
    }

    @Override
    public boolean initLocations () {
        // These names must match the uniforms in the generated shader; a name that is not found
        // yields -1, and GL ignores uniform writes to -1.
        texelWidthOffsetLocation = getUniformLocation("uTexelWidthOffset");
        texelHeightOffsetLocation = getUniformLocation("uTexelHeightOffset");
        return super.initLocations();
    }
}
