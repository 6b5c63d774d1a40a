/*
 * Runs the two setup steps in order: shader programs first, then filter programs.
 */
package com.cmcm.gl.shader;

public class GlInitializer {
    public static void initGl() {
        ShaderPrograms.createPrograms();
        ProgramHolder.createGlPrograms();
    }
}
