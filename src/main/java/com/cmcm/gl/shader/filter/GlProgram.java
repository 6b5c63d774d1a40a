/*
 * Builds a GL program from stored vertex and fragment sources on the first useProgram call and
 * binds it on every call. Subclasses supply initLocations, which runs once right after linking,
 * and onUseProgram, which runs after each bind. Sources must be set before the first useProgram.
 * Changes made afterwards have no effect, because programHandle is already nonzero.
 */
package com.cmcm.gl.shader.filter;

import android.opengl.GLES20;

import com.cmcm.gl.gles.util.ShaderUtils;

public abstract class GlProgram {
    public int programHandle;
    private String vertexSource;
    private String fragmentSource;

    public GlProgram() {
    }

    public GlProgram(String vertex, String fragment) {
        this.vertexSource = vertex;
        this.fragmentSource = fragment;
    }

    public void setVertexSource(String vertexSource) {
        this.vertexSource = vertexSource;
    }
    public void setFragmentSource(String fragmentSource) {
        this.fragmentSource = fragmentSource;
    }

    protected int getAttribLocation(String name) {
        return GLES20.glGetAttribLocation(programHandle, name);
    }

    protected int getUniformLocation(String name) {
        return GLES20.glGetUniformLocation(programHandle, name);
    }

    protected abstract boolean initLocations();

    protected abstract void onUseProgram();

    public boolean useProgram() {
        if (programHandle == 0) {
            programHandle = ShaderUtils.createProgram(vertexSource, fragmentSource);
            // createProgram returns 0 on a link failure, and this turns that result into an
            // exception.
            if (programHandle == 0) {
                throw new RuntimeException("Could create shader program");
            }
            initLocations();
        }
        GLES20.glUseProgram(programHandle);
        onUseProgram();
        return true;
    }
}
