/*
 * String constants for the attribute and uniform names that the GLSL sources and location lookups
 * in this package use, such as a_position and MATRIX_MVP.
 */
package com.cmcm.gl.shader;

public class ShaderAttributeNames {
    public static final String POSITION_ATTRIBUTE = "a_position";
    public static final String TEX_COORD_ATTRIBUTE = "a_texCoord";
    public static final String MATRIX_MVP_UNIFORM = "MATRIX_MVP";
    public static final String ALPHA_UNIFORM = "u_alpha";
    public static final String COLOR_UNIFORM = "u_color";
    public static final String COLOR_ATTRIBUTE = "a_color";
    public static final String NORMAL_ATTRIBUTE = "a_normal";
}
