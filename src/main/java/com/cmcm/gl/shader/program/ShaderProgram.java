/*
 * Base program holding the common location fields, with helpers that bind vertex arrays and upload
 * alpha and colour uniforms. initLocations fills the fields by name, and subclasses look up their
 * own names first and then call it.
 */
package com.cmcm.gl.shader.program;

import android.opengl.GLES20;

import com.cmcm.gl.shader.filter.GlProgram;

import java.nio.Buffer;

public class ShaderProgram extends GlProgram {
    /**
     * Each location stays 0 until initLocations runs; afterwards a name the shaders lack yields
     * -1.
     */
    public int alphaLocation;
    public int positionLocation;
    public int matrixLocation;
    public int colorLocation;
    public int texCoordLocation;
    public int normalLocation;
    public int vertexColorLocation;
    /**
     * Reused by setColor on every call, so each call overwrites the previous values.
     */
    private float[] rgbaValues = new float[4];

    public ShaderProgram() {

    }

    public ShaderProgram(String vertexShader, String shader) {
        super(vertexShader, shader);

    }

    @Override
    protected void onUseProgram() {
    }

    public void disablePositionArray() {
        GLES20.glDisableVertexAttribArray(this.positionLocation);
    }

    public void disableTexCoordArray() {
        GLES20.glDisableVertexAttribArray(this.texCoordLocation);
    }

    public void setAlpha(float alpha) {
        GLES20.glUniform1f(this.alphaLocation, alpha);
    }

    /**
     * Takes channels from 0 to 255 and premultiplies RGB by alpha: a=128, r=255 gives alpha about
     * 0.502 and red about 0.502, and a=0 zeroes all four.
     */
    public void setColor(int a, int r, int g, int b) {
        float alpha = (((float) a) / 255.0f);
        this.rgbaValues[0] = ((((float) r) / 255.0f) * alpha);
        this.rgbaValues[1] = ((((float) g) / 255.0f) * alpha);
        this.rgbaValues[2] = ((((float) b) / 255.0f) * alpha);
        this.rgbaValues[3] = alpha;
        setColorVector(this.rgbaValues);
    }

    public void setColorVector(float[] rgba) {
        GLES20.glUniform4fv(this.colorLocation, 1, rgba, 0);
    }

    /**
     * Enables the attribute array before pointing it at the buffer; disablePositionArray undoes
     * the enable.
     */
    public void setPositionPointer(int size, int type, boolean normalized, int stride,
            Buffer buffer) {
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        GLES20.glVertexAttribPointer(this.positionLocation, size, type, normalized, stride,
                buffer);
    }

    public void setTexCoordPointer(int size, int type, boolean normalized, int stride,
            Buffer buffer) {
        GLES20.glEnableVertexAttribArray(this.texCoordLocation);
        GLES20.glVertexAttribPointer(this.texCoordLocation, size, type, normalized, stride,
                buffer);
    }

    @Override
    public boolean initLocations() {
        this.vertexColorLocation = getAttribLocation("a_color");
        this.normalLocation = getAttribLocation("a_normal");
        this.positionLocation = getAttribLocation("a_position");
        this.texCoordLocation = getAttribLocation("a_texCoord");
        this.matrixLocation = getUniformLocation("MATRIX_MVP");
        this.alphaLocation = getUniformLocation("u_alpha");
        this.colorLocation = getUniformLocation("u_color");
        return true;
    }
}
