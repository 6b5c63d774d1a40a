package com.cmcm.gl.engine.shader;

import android.opengl.GLES20;

import com.cmcm.gl.shader.ProgramHolder;
import com.cmcm.gl.shader.ShaderPrograms;
import com.cmcm.gl.shader.filter.GlProgram;

/**
 * Runs before the shared programs are built again for a new renderer: the GL programs of the
 * earlier set are deleted, so the driver frees them.
 */
public class ShaderManager {

    public static void init() {
        // Programs not yet built are null and are skipped.
        GlProgram[] programs = {
                ShaderPrograms.textureProgram, ShaderPrograms.alphaTextureProgram, ShaderPrograms.colorProgram,
                ShaderPrograms.colorTextureProgram, ShaderPrograms.textureAlphaProgram,
                ShaderPrograms.vertexAlphaTextureProgram, ShaderPrograms.vertexColorProgram,
                ShaderPrograms.waveProgram, ShaderPrograms.textureMixProgram, ShaderPrograms.lerpProgram,
                ShaderPrograms.circleProgram, ShaderPrograms.simpleCircleProgram,
                ProgramHolder.gaussianBlurFilter, ProgramHolder.mixFilter,
                ProgramHolder.horizontalBlurFilter, ProgramHolder.verticalBlurFilter};
        for (GlProgram program : programs) {
            // Handle 0 is no program. Zeroing the handle after deletion keeps a second init() from
            // deleting the same id again.
            if (program != null && program.programHandle != 0) {
                // Must run on the GL thread while the context that owns the program is current.
                GLES20.glDeleteProgram(program.programHandle);
                program.programHandle = 0;
            }
        }
    }
}
