/*
 * Draws a filled anti-aliased disc on a textured quad, with a single outer edge instead of
 * CircleProgram's two. The fragment shader measures distance from the quad's centre in texture
 * space and fades iColor to nothing over iAntiAlias past iRadius.
 */
package com.cmcm.gl.shader.program;

import android.opengl.GLES20;

public class SimpleCircleProgram extends ShaderProgram {

    public int radiusLocation;
    public int antiAliasLocation;
    public int circleColorLocation;

    public SimpleCircleProgram() {
        setVertexSource(
                "uniform mat4 MATRIX_MVP;\n" +
                        "attribute vec4 a_position;\n" +

                        "attribute vec2 a_texCoord;      \n" +
                        "varying vec2 v_texCoord;      \n" +
                        "void main () {" +
                        "gl_Position = MATRIX_MVP * a_position; v_texCoord = a_texCoord;      \n" +
                        "}"
        );
        // Output is iColor times (1 - t1), then multiplied again by its own alpha through mix with
        // a zero layer.
        setFragmentSource(
                "precision mediump float;\n" +
                        "varying vec2 v_texCoord;      \n" +
                        "uniform vec4 iColor;      \n" +
                        "uniform float iAntiAlias; \n" +
                        "uniform float iRadius;      \n" +

                        "vec4 circle();" +
                        "void main(void)" +
                        "{" +
                        "vec4 layer1 = vec4(.0,.0,.0,.0);\n" +
                        "vec4 layer2 = circle();\n" +
                        "gl_FragColor = mix(layer1, layer2, layer2.a);\n" +
                        "}" +
                        "vec4 circle() {\n" +
                        "vec2 p = -0.5 + v_texCoord;" +
                        "float d = length(p)- iRadius ;\n" +
                        "float t1 = smoothstep(0.0,iAntiAlias, d);\n" +
                        "return iColor*(1.0-t1);\n" +
                        "}"
        );
    }

    /**
     * One value sets both uniforms: it becomes the fade width, and 0.5 minus it becomes the
     * radius, so the fade ends at the quad's edge; 0.1 gives iRadius 0.4 and a fade from 0.4 to
     * 0.5.
     */
    public void setRadius(float radius) {
        GLES20.glUniform1f(antiAliasLocation, radius);
        GLES20.glUniform1f(radiusLocation, 0.5f - radius);
    }

    @Override
    public boolean initLocations() {
        circleColorLocation = getUniformLocation("iColor");
        antiAliasLocation = getUniformLocation("iAntiAlias");
        radiusLocation = getUniformLocation("iRadius");
        return super.initLocations();
    }

}
