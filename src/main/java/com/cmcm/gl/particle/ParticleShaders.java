/*
 * Builds one GLSL program for camera-facing particles on the first request and returns the same
 * object afterwards. The vertex stage transforms the particle centre, passed in a_normal, by
 * MATRIX_MV. It then adds the corner offset from a_position, scaled by MATRIX_MV[1][1] but not
 * rotated, so each quad stays parallel to the screen before MATRIX_P projects it. The fragment
 * stage multiplies the texture sample by the vertex colour.
 */
package com.cmcm.gl.particle;

import com.cmcm.gl.shader.program.FullShaderProgram;

public class ParticleShaders extends FullShaderProgram {
    private static FullShaderProgram sharedProgram;

    public ParticleShaders(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    public static FullShaderProgram getSharedProgram() {
        // Created on the first call only; later calls return the same instance.
        if (sharedProgram == null) {
            // The offset gets w = 0.0 so that it shifts the transformed centre without taking on a
            // translation. The single MATRIX_MV[1][1] factor scales all three axes alike.
            sharedProgram = new FullShaderProgram(
                    "precision mediump float;\n" +
                    "attribute vec4 a_position;\n" +
                    "attribute vec4 a_color;\n" +
                    "attribute vec2 a_texCoord;\n" +
                    "attribute vec4 a_normal;\n\n" +
                    "uniform mat4 MATRIX_P;\n" +
                    "uniform mat4 MATRIX_MV;\n\n" +
                    "varying vec2 v_texCoord;\n" +
                    "varying vec4 v_color;\n\n" +
                    "void main()\n" +
                    "{\n\n" +
                    "    v_texCoord = a_texCoord;\n\n" +
                    "    v_color = a_color;\n\n" +
                    "    gl_Position = MATRIX_P * (" +
                    "MATRIX_MV * vec4(a_normal.x, a_normal.y, a_normal.z, 1.0) + " +
                    "vec4(a_position.x * MATRIX_MV[1][1], a_position.y * MATRIX_MV[1][1], a_position.z * MATRIX_MV[1][1], 0.0));\n\n" +
                    "}\n",
                    "precision mediump float;\n" +
                    "uniform sampler2D u_mainTex;\n" +
                    "varying vec2 v_texCoord;\n" +
                    "varying vec4 v_color;\n\n" +
                    "void main()\n" +
                    "{\n" +

                    "\tvec4 col = texture2D(u_mainTex, v_texCoord)*v_color;\n" +
                    "\tgl_FragColor = col;\n" +
                    "}\n\n"
            );
        }
        return sharedProgram;
    }
}
