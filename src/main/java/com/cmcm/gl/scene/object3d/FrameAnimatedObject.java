/*
 * Draws a mesh whose per-frame transform comes from a list of float[16] matrices. render() builds
 * the model transform from position, rotation and scale, then multiplies it by the current frame's
 * matrix and the view-projection matrix. It sends the result to the shader and moves frameIndex on
 * by the play mode. With no frames set, drawing falls back to the parent render. The list is
 * stored as given, so later changes to it affect playback.
 */
package com.cmcm.gl.scene.object3d;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cmcm.gl.engine.matrix.Matrices;

import java.util.ArrayList;

public class FrameAnimatedObject extends Object3d {
	public static final int PLAY_CLAMP = 0;
	public static final int PLAY_LOOP = 1;
	public static final int PLAY_PING_PONG = 2;

	private ArrayList frames;
	private int frameIndex = 0;
	private int playMode = PLAY_CLAMP;
	private boolean forward = true;
	private float[] matrix = new float[16];

	public FrameAnimatedObject(int howManyVertexes, int howManyIndices) {
		super(howManyVertexes, howManyIndices, true, true, false);

	}

	public FrameAnimatedObject(int maxVertices, int maxFaces, ArrayList frames) {
		super(maxVertices, maxFaces, true, true, false);
		setFrames(frames);
	}

	public void setFrames(ArrayList frames) {
		this.frames = frames;
	}

	public void setPlayMode(int mode) {
		playMode = mode;
	}

	@Override
	public void render() {
		if (frames != null) {

			// -------------------------------------------
			// Define OBJ matrix using TR (translate and
			// rotate) settings
			// -------------------------------------------
			// TRANSLATION
			Matrices.translate(getPosition().x, getPosition().y, getPosition().z);

			// ROTATION
			Matrices.rotate(getRotation().x, 1.0f, 0.0f, 0.0f);
			Matrices.rotate(getRotation().y, 0.0f, 1.0f, 0.0f);
			Matrices.rotate(getRotation().z, 0.0f, 0.0f, 1.0f);
			// SCALE
			if(getScaleFactor()!=1.0f){
				float sx = getScale().x*getScaleFactor();
				float sy = getScale().y*getScaleFactor();
				float sz = getScale().z*getScaleFactor();
				Matrices.scale(sx, sy, sz);
			}else{
				Matrices.scale(getScale().x, getScale().y, getScale().z);
			}

			// -------------------------------------------
			// Calculate transformations (execute OBJ matrix)
			float[] frame = (float[]) frames.get(this.frameIndex);
			// -------------------------------------------
			Matrix.multiplyMM(matrix, 0, Matrices.modelMatrixStack, Matrices.modelMatrixOffset, frame, 0);
			// -------------------------------------------
			// Calculate world matrix (add camera)
			Matrix.multiplyMM(Matrices.mvpMatrix, 0, Matrices.viewProjectionMatrix, 0, matrix, 0);
			// Publish matrix to the shader
			System.arraycopy(Matrices.mvpMatrix, 0, lastMvpMatrix, 0, 16);
			// The same matrix is also kept in lastMvpMatrix by the copy above.
			GLES20.glUniformMatrix4fv(shader.matrixLocation, 1, false, Matrices.mvpMatrix, 0);
			// -------------------------------------------
			if (this.playMode == PLAY_CLAMP) {
				this.frameIndex++;
				if (this.frameIndex == this.frames.size()) {
					this.frameIndex = (this.frames.size() - 1);
				}
			} else if (this.playMode == PLAY_LOOP) {
				// Loop wraps to the start: with 3 frames the sequence is 0,1,2,0,1,2,...
				this.frameIndex++;
				if (this.frameIndex == this.frames.size()) {
					this.frameIndex = 0;
				}
			} else if (this.playMode == PLAY_PING_PONG) {
				// Traced with 3 frames, ping-pong draws 0,1,2,2,1,0,1,2,2,1,0,... The overshoot to
				// size is pulled back to size-1, so the last frame shows twice in a row, while
				// reaching 0 turns forward again at once.
				if ((this.frameIndex < this.frames.size()) && (this.forward)) {
					this.frameIndex++;
				} else if ((this.frameIndex > 0) && (!this.forward)) {
					this.frameIndex--;
				}

				if (this.frameIndex == this.frames.size()) {
					this.forward = false;
					this.frameIndex -= 1;
				}
				if ((this.frameIndex <= 0) && (!this.forward)) {
					this.forward = true;
					this.frameIndex = 0;
				}
			}

		} else {
			super.render();
		}
	}

}
