/*
 * Shader program for scene objects whose GLSL is read from raw resources through the frame
 * controller's context or passed in as strings. initLocations looks up a wider set of matrix,
 * light, time, colour and texture sampler names, then calls the onBind hook. apply, onBind and
 * onUnbind are empty hooks for subclasses. Each time the program is put in use the index counter
 * resets, so nextIndex hands out 0, 1, 2 and onward per use.
 */
package com.cmcm.gl.shader.program;

import android.opengl.GLES20;

import com.cmcm.gl.engine.scene.controller.FrameController;
import com.cmcm.gl.scene.object3d.Object3d;
import com.cmcm.gl.gles.util.ShaderUtils;

public class FullShaderProgram extends ShaderProgram {
	private int counter = -1;
	public int itMvMatrixLocation;// MATRIX_IT_MV
	public int tMvMatrixLocation;// MATRIX_T_MV
	public int projectionMatrixLocation;// MATRIX_P
	public int mvMatrixLocation;// MATRIX_MV
	public int lightDirLocation;// u_lightDir
	public int timeLocation;// u_time
	public int colorUniformLocation;// u_color
	public int floatLocation;// u_float
	/**
	 * Sampler locations start at -1, the value GL also returns for a name the program lacks, so
	 * hasTextures is false until a lookup finds one.
	 */
	public int texture0Location = -1;// texture0
	public int textureNormal0Location = -1;// textureNormal0
	public int textureCubemap0Location = -1;// textureCubemap0

	public FullShaderProgram(int vertexResourceId, int fragmentResourceId) {
		String vertexSource = ShaderUtils.readRawResource(FrameController.getContext(),
				vertexResourceId);
		String fragmentSource = ShaderUtils.readRawResource(
				FrameController.getContext(), fragmentResourceId);
		setVertexSource(vertexSource);
		setFragmentSource(fragmentSource);
	}

	public FullShaderProgram(String vertexSource, String fragmentSource) {
		setVertexSource(vertexSource);
		setFragmentSource(fragmentSource);
	}

	/**
	 * Maps an index to its GL texture unit constant: 0 to 6 map directly, and any other value,
	 * negative ones included, gives GL_TEXTURE7.
	 */
	public static final int textureUnit(int i) {
		switch (i) {
		case 0:
			return GLES20.GL_TEXTURE0;
		case 1:
			return GLES20.GL_TEXTURE1;
		case 2:
			return GLES20.GL_TEXTURE2;
		case 3:
			return GLES20.GL_TEXTURE3;
		case 4:
			return GLES20.GL_TEXTURE4;
		case 5:
			return GLES20.GL_TEXTURE5;
		case 6:
			return GLES20.GL_TEXTURE6;
		default:
			return GLES20.GL_TEXTURE7;
		}
	}

	private void resetCounter() {
		this.counter = -1;
	}

	public void apply(Object3d scene) {
	}

	/**
	 * True if any of the three sampler uniforms was found in the linked program.
	 */
	public boolean hasTextures() {
		return this.textureCubemap0Location != -1 || this.texture0Location != -1 || this.textureNormal0Location != -1;
	}

	@Override
	public final boolean initLocations() {
		this.alphaLocation = GLES20.glGetAttribLocation(this.programHandle, "a_alpha");
		this.positionLocation = GLES20.glGetAttribLocation(this.programHandle, "a_position");
		this.matrixLocation = GLES20.glGetUniformLocation(this.programHandle, "MATRIX_MVP");
		this.texCoordLocation = GLES20.glGetAttribLocation(this.programHandle, "a_texCoord");
		this.vertexColorLocation = GLES20.glGetAttribLocation(this.programHandle, "a_color");
		this.normalLocation = GLES20.glGetAttribLocation(this.programHandle, "a_normal");
		this.itMvMatrixLocation = GLES20.glGetUniformLocation(this.programHandle, "MATRIX_IT_MV");
		this.tMvMatrixLocation = GLES20.glGetUniformLocation(this.programHandle, "MATRIX_T_MV");
		this.projectionMatrixLocation = GLES20.glGetUniformLocation(this.programHandle, "MATRIX_P");
		this.mvMatrixLocation = GLES20.glGetUniformLocation(this.programHandle, "MATRIX_MV");
		this.lightDirLocation = GLES20.glGetUniformLocation(this.programHandle, "u_lightDir");
		this.timeLocation = GLES20.glGetUniformLocation(this.programHandle, "u_time");
		this.alphaLocation = GLES20.glGetUniformLocation(this.programHandle, "u_alpha");
		this.colorUniformLocation = GLES20.glGetUniformLocation(this.programHandle, "u_color");
		this.floatLocation = GLES20.glGetUniformLocation(this.programHandle, "u_float");
		this.texture0Location = GLES20.glGetUniformLocation(this.programHandle, "texture0");
		this.textureNormal0Location = GLES20.glGetUniformLocation(this.programHandle, "textureNormal0");
		this.textureCubemap0Location = GLES20.glGetUniformLocation(this.programHandle, "textureCubemap0");
		onBind();
		return false;
	}

	public void onBind() {
	}

	@Override
	protected final void onUseProgram() {
		resetCounter();
	}

	public void onUnbind() {
	}

	/**
	 * Pre-increments from the reset value of -1, so the first call after the program is put in use
	 * returns 0.
	 */
	public final int nextIndex() {
		this.counter++;
		return this.counter;
	}
}
