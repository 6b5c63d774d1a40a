/*
 * Builds the shared shader programs and publishes them in static fields for the renderer to draw
 * with. The five specialised programs come from their own subclasses, which carry their GLSL and
 * extra uniform locations. The seven plain ones are ShaderProgram instances built here from inline
 * vertex and fragment sources. Every plain program transforms a_position by the MATRIX_MVP uniform
 * and differs only in how the fragment colour is produced. Calling createPrograms again replaces
 * every field with new objects.
 */
package com.cmcm.gl.shader;

import com.cmcm.gl.shader.program.CircleProgram;
import com.cmcm.gl.shader.program.LerpProgram;
import com.cmcm.gl.shader.program.ShaderProgram;
import com.cmcm.gl.shader.program.SimpleCircleProgram;
import com.cmcm.gl.shader.program.TextureMixProgram;
import com.cmcm.gl.shader.program.WaveProgram;

public class ShaderPrograms {


    /**
     * Plain programs built from inline GLSL; none of these sources sets sTexture, and GL starts
     * every sampler uniform at zero, so they sample texture unit 0 unless a caller uploads another
     * unit.
     */
    public static ShaderProgram textureProgram;
    public static ShaderProgram alphaTextureProgram;
    public static ShaderProgram colorProgram;
    public static ShaderProgram colorTextureProgram;
    public static ShaderProgram textureAlphaProgram;
    public static ShaderProgram vertexAlphaTextureProgram;
    public static ShaderProgram vertexColorProgram;


    /**
     * Programs with their own subclasses, which add setters for the extra uniforms or attributes
     * their shaders declare.
     */
    public static WaveProgram waveProgram;
    public static TextureMixProgram textureMixProgram;
    public static LerpProgram lerpProgram;
    public static CircleProgram circleProgram;
    public static SimpleCircleProgram simpleCircleProgram;


    /**
     * The subclass programs are created first, then the seven plain ones, each from a vertex and
     * fragment source pair.
     */
    public static void createPrograms() {

        circleProgram = new CircleProgram();
        simpleCircleProgram = new SimpleCircleProgram();
        lerpProgram = new LerpProgram();
        waveProgram = new WaveProgram();
        textureMixProgram = new TextureMixProgram();

        // Passes the texture coordinate through and outputs the sampled texel unchanged.
        textureProgram = new ShaderProgram(
                "uniform mat4 MATRIX_MVP;      \n" +
                        "attribute vec2 a_texCoord;      \n" +
                        "attribute vec4 a_position;      \n" +
                        "varying vec2 v_texCoord;      \n" +
                        "void main() {      \n" +
                        "gl_Position = MATRIX_MVP * a_position;      \n" +
                        " v_texCoord = a_texCoord;      \n" +
                        "}",
                "precision mediump float;      \n" +
                        "varying vec2 v_texCoord;      \n" +
                        "uniform sampler2D sTexture;      \n" +
                        "void main() {      \n" +
                        " gl_FragColor = texture2D(sTexture, v_texCoord);      \n" +
                        "}");

        // Same as textureProgram but scales every channel, alpha included, by u_alpha, so u_alpha
        // 0.5 turns texel (1,1,1,1) into (0.5,0.5,0.5,0.5).
        alphaTextureProgram = new ShaderProgram(
                "uniform mat4 MATRIX_MVP;      \n" +
                        "attribute vec2 a_texCoord;      \n" +
                        "attribute vec4 a_position;      \n" +
                        "varying vec2 v_texCoord;      \n" +
                        "void main() {      \n" +
                        "gl_Position = MATRIX_MVP * a_position;      \n" +
                        " v_texCoord = a_texCoord;      \n" +
                        "}",
                "precision mediump float;      \n" +
                        "varying vec2 v_texCoord;      \n" +
                        "uniform sampler2D sTexture;      \n" +
                        "uniform float u_alpha;      \n" +
                        "void main() {      \n" +
                        " gl_FragColor = u_alpha*texture2D(sTexture, v_texCoord);      \n" +
                        "}");

        // Fills the shape with the single u_color; it declares no texture coordinate attribute, so
        // callers set only the position pointer.
        colorProgram = new ShaderProgram(
                "uniform mat4 MATRIX_MVP;      \n" +
                        "attribute vec4 a_position;      \n" +
                        "void main() {      \n" +
                        "gl_Position = MATRIX_MVP * a_position;      \n" +
                        "}",
                "precision mediump float;      \n" +
                        "uniform vec4 u_color;      \n" +
                        "void main() {      \n" +
                        " gl_FragColor = u_color;      \n" +
                        "}"
        );

        // Multiplies the texel by u_color channel by channel, so u_color (1,0,0,1) keeps only the
        // texel's red and alpha.
        colorTextureProgram = new ShaderProgram(
                "uniform mat4 MATRIX_MVP;      \n" +
                        "attribute vec2 a_texCoord;      \n" +
                        "attribute vec4 a_position;      \n" +
                        "varying vec2 v_texCoord;      \n" +
                        "void main() {      \n" +
                        "gl_Position = MATRIX_MVP * a_position;      \n" +
                        " v_texCoord = a_texCoord;      \n" +
                        "}",
                "precision mediump float;      \n" +
                        "varying vec2 v_texCoord;      \n" +
                        "uniform sampler2D sTexture;      \n" +
                        "uniform vec4 u_color;      \n" +
                        "void main() {      \n" +
                        " gl_FragColor = u_color*texture2D(sTexture, v_texCoord).rgba;      \n" +
                        "}");

        // Uses only the texel's alpha as a mask over u_color: a texel with alpha 0.25 gives
        // u_color times 0.25, whatever its RGB.
        textureAlphaProgram = new ShaderProgram(
                "uniform mat4 MATRIX_MVP;      \n" +
                        "attribute vec2 a_texCoord;      \n" +
                        "attribute vec4 a_position;      \n" +
                        "varying vec2 v_texCoord;      \n" +
                        "void main() {      \n" +
                        "gl_Position = MATRIX_MVP * a_position;      \n" +
                        " v_texCoord = a_texCoord;      \n" +
                        "}",
                "precision mediump float;      \n" +
                        "varying vec2 v_texCoord;      \n" +
                        "uniform sampler2D sTexture;      \n" +
                        "uniform vec4 u_color;      \n" +
                        "void main() {      \n" +
                        " gl_FragColor = u_color*texture2D(sTexture, v_texCoord).a;      \n" +
                        "}");


        // Multiplies the per-vertex a_color by u_alpha in the vertex shader; the result is
        // interpolated across the triangle and multiplied by the texel in the fragment shader.
        vertexAlphaTextureProgram = new ShaderProgram(
                "uniform mat4 MATRIX_MVP;      \n" +
                        "attribute vec2 a_texCoord;      \n" +
                        "attribute vec4 a_position;      \n" +
                        "varying vec2 v_texCoord;      \n" +
                        "uniform float u_alpha;      \n" +
                        "attribute vec4 a_color;      \n" +
                        "varying vec4 v_color;      \n" +
                        "void main() {      \n" +
                        "gl_Position = MATRIX_MVP * a_position;      \n" +
                        " v_color = a_color*u_alpha;      \n" +
                        " v_texCoord = a_texCoord;      \n" +
                        "}",
                "precision mediump float;      \n" +
                        "varying vec2 v_texCoord;      \n" +
                        "uniform sampler2D sTexture;      \n" +
                        "varying vec4 v_color;      \n" +
                        "void main() {      \n" +
                        " gl_FragColor = v_color*texture2D(sTexture, v_texCoord).rgba;      \n" +
                        "}");


        // Like vertexAlphaTextureProgram without a texture: the output is the interpolated a_color
        // times u_alpha, so a vertex colour (1,0,0,1) with u_alpha 0.5 gives (0.5,0,0,0.5).
        vertexColorProgram = new ShaderProgram(
                "uniform mat4 MATRIX_MVP;      \n" +
                        "attribute vec4 a_position;      \n" +
                        "uniform float u_alpha;      \n" +
                        "attribute vec4 a_color;      \n" +
                        "varying vec4 v_color;      \n" +

                        "void main() {      \n" +
                        "gl_Position = MATRIX_MVP * a_position;      \n" +
                        " v_color = a_color*u_alpha;      \n" +

                        "}",
                "precision mediump float;      \n" +
                        "varying vec4 v_color;      \n" +
                        "void main() {      \n" +
                        " gl_FragColor = v_color;      \n" +
                        "}");


    }
}
