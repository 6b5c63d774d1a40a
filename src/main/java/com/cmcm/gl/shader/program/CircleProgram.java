/*
 * Draws an anti-aliased coloured ring on a textured quad. The vertex shader passes a_texCoord
 * through, and the fragment shader measures each pixel's distance from the quad's centre at (0.5,
 * 0.5) in texture space. The colour fades outside the outer radius and near the inner radius over
 * a band iAntiAlias wide. initLocations fetches the four ring uniforms before the base locations,
 * and the setters upload values to them.
 */
package com.cmcm.gl.shader.program;

import android.opengl.GLES20;

public class CircleProgram extends ShaderProgram {

    /**
     * Filled by initLocations; circleColorLocation has no setter in this class, so callers upload
     * iColor through it directly.
     */
    public int radiusOutsideLocation;
    public int antiAliasLocation;
    public int radiusInsideLocation;
    public int circleColorLocation;
    public CircleProgram() {
        setVertexSource(
                "uniform mat4 MATRIX_MVP;\n" +
                        "attribute vec4 a_position;\n" +

                        "attribute vec2 a_texCoord;      \n" +
                        "varying vec2 v_texCoord;      \n" +
                        "void main () {" +
                        "gl_Position = MATRIX_MVP * a_position; v_texCoord = a_texCoord;      \n" +
                        "}"
        );
        // Output is layer2 times its own alpha because layer1 is zero, and layer2 is iColor scaled
        // by 1 - (t1 + t2); with iRadiusOutside 0.5 and iAntiAlias 0.1, a pixel at distance 0.45
        // gets d = -0.05, so t1 stays 0.
        setFragmentSource(
                "precision mediump float;\n" +
                        "varying vec2 v_texCoord;      \n" +
                        "uniform vec4 iColor;      \n" +
                        "uniform float iRadiusOutside;      \n" +
                        "uniform float iRadiusInside;      \n" +
                        "uniform float iAntiAlias; \n" +

                        "vec4 circle(float radOutside,float radInside);" +
                        "void main(void)" +
                        "{" +
                        "vec4 layer1 = vec4(.0,.0,.0,.0);\n" +
                        "vec4 layer2 = circle(iRadiusOutside,iRadiusInside);\n" +
                        "gl_FragColor = mix(layer1, layer2, layer2.a);\n" +
                        "}" +
                        "vec4 circle(float radOutside,float radInside) {\n" +
                        "vec2 p = -0.5 + v_texCoord;" +

                        "float d = length(p)-radOutside ;\n" +
                        "float d2 = length(p)-radInside;\n" +

                        "float t1 = smoothstep(0.0,iAntiAlias, d);\n" +
                        "float t2 = smoothstep(iAntiAlias,0.0, d2);\n" +

                        "return iColor*(1.0-(t1+t2));\n" +
                        "}"
        );
    }

    /**
     * glUniform1f writes to the program currently in use, so this program must be in use first.
     */
    public void setAntiAlias(float antiAlias) {
        GLES20.glUniform1f(antiAliasLocation, antiAlias);
    }

    public void setRadiusOutside(float radius) {
        GLES20.glUniform1f(radiusOutsideLocation, radius);
    }
    public void setRadiusInside(float radius) {
        GLES20.glUniform1f(radiusInsideLocation, radius);
    }

    @Override
    public boolean initLocations() {
        circleColorLocation = getUniformLocation("iColor");
        radiusOutsideLocation = getUniformLocation("iRadiusOutside");
        radiusInsideLocation = getUniformLocation("iRadiusInside");
        antiAliasLocation = getUniformLocation("iAntiAlias");
        return super.initLocations();
    }

}
