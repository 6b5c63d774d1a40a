/*
 * Shader program built from caller-supplied sources that exposes one float uniform, u_blurSize,
 * whose location initLocations looks up.
 */
package com.cmcm.gl.shader.filter;

import android.opengl.GLES20;

import com.cmcm.gl.shader.program.ShaderProgram;
import com.cmcm.gl.gles.util.ShaderUtils;

public final class BlurSizeProgram extends ShaderProgram {
    public int blurSizeLocation;

    public BlurSizeProgram (String vertex, String fragment) {
        super(vertex, fragment);
    }

    public void setBlurSize (float blurSize) {
        // glUniform writes to the currently bound program, so this program must be in use first.
        GLES20.glUniform1f(blurSizeLocation, blurSize);
        ShaderUtils.checkGlError("glAttachShader");
    }

    @Override
    public boolean initLocations () {
        blurSizeLocation = GLES20.glGetUniformLocation(programHandle, "u_blurSize");
        return super.initLocations();
    }
}
