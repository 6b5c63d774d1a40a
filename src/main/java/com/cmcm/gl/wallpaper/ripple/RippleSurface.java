/*
 * Simulates touch-driven water ripples over a textured plane grid by shifting texture coordinates,
 * never vertex positions. Heights live in two (cellsX+1) by (cellsY+1) arrays indexed [x][y];
 * stepSimulation advances them in fixed time steps and swaps them, and updateVertices turns the
 * blended height gradients into refracted texture coordinates. Touches stored by onTouchAt wait in
 * TouchPointDispatcher until update(), which hands them to TouchHandler; TouchHandler maps them to
 * grid units and calls applyRipple. setCellSize and setRippleTexture must come before
 * setSurfaceSize, which builds the grid, and setShader and setTexture need that grid to exist.
 * While every gradient stays within maxSlope the simulation idles.
 */
package com.cmcm.gl.wallpaper.ripple;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.cmcm.gl.engine.util.Color;
import com.cmcm.gl.engine.gles.GlTexture;
import com.cmcm.gl.engine.geometry.Vector3;
import com.cmcm.gl.engine.graphics.buffer.TexCoordBuffer;
import com.cmcm.gl.engine.graphics.buffer.VertexBuffer;
import com.cmcm.gl.shader.program.ShaderProgram;
import com.cmcm.gl.texture.RenewableTexture;
import com.cmcm.gl.scene.object3d.Object3d;
import com.cmcm.gl.scene.object3d.PlaneObject;

public class RippleSurface extends Object3d {
	/**
	 * Bound on each neighbour difference below which the surface counts as flat.
	 */
	private final float maxSlope;
	/**
	 * Reach, in cells, of one touch around its centre.
	 */
	private final int gridStep;
	/**
	 * Divisor of the four-neighbour sum in stepSimulation; a larger value shrinks each new height.
	 */
	private final float neighborWeight;
	int cellSize;
	private float damping;
	private float maxDisplacement;
	/**
	 * Newest heights after each step; heightsNext holds the older level, which the next step
	 * overwrites in place.
	 */
	private float[][] heightsCurrent;
	private float[][] heightsNext;
	private float timeStep;
	/**
	 * Unsimulated time left over, below one timeStep after each update; its ratio to timeStep
	 * blends the two buffers.
	 */
	private float accumulator;
	private long nowMs;
	private long lastMs;
	private int cellsX;
	int cellsY;
	float surfaceWidth, surfaceHeight;
	Vector3 pressPoint;
	private TexCoordBuffer texCoordBuffer;
	private VertexBuffer vertexBuffer;
	private float[] positionData, texCoordData;
	/**
	 * Positions depend only on the grid, so they are written once per grid.
	 */
	private boolean bufferFilled;
	private PlaneObject ripplePlane;
	private GlTexture texture;
	private boolean flatSurface;
	/**
	 * Screen-pixel rectangle of the centred surface, computed lazily by TouchHandler while
	 * boundsReady is false.
	 */
	float minX, minY, maxX, maxY;
	private float frameDelta;
	public TouchPointDispatcher touchInput;
	boolean boundsReady;

	private float sample(float blend, int col, int row) {
		// blend 1 gives heightsCurrent and 0 gives heightsNext; 0.25 gives a quarter of current
		// plus three quarters of next.
		return heightsCurrent[col][row] * blend + heightsNext[col][row] * (1 - blend);
	}

	private void rebuildGrid(float x, float y) {
		surfaceWidth = x;
		surfaceHeight = y;
		boundsReady = false;
		// Whole cells only: 1000 px with 30 px cells gives 33 cells, and the plane is then scaled
		// by 1000/33 ≈ 30.3 per cell to fill the width.
		cellsX = (int) (x / cellSize);
		cellsY = (int) (y / cellSize);
		
		// The plane is built in cell units (vertex col,row); scale and offset below turn it into
		// pixels centred on the origin.
		ripplePlane = new PlaneObject(x, y, cellsX, cellsY, new Color(-1), false, true, false, true);
		ripplePlane.setTexture(texture);
		addChild(ripplePlane);
		vertexBuffer = ripplePlane.getPoints();
		texCoordBuffer = ripplePlane.getVertices().uvs();
		vertexBuffer.upload();
		texCoordBuffer.upload();
		
	    ripplePlane.setFaceType(1);
	    ripplePlane.setLit(Boolean.valueOf(false));
	    float scaleX = x / (float) cellsX;
	    float scaleY = y / (float) cellsY;
	    ripplePlane.getScale().set(scaleX, scaleY, 1.0f);
	    ripplePlane.getOffset().x = -x / 2.0f;
	    ripplePlane.getOffset().y = -y / 2.0f;
	    
		// One more entry than cells per side, since heights sit on vertices.
		heightsCurrent = new float[cellsX + 1][cellsY + 1];
		heightsNext = new float[cellsX + 1][cellsY + 1];
		positionData = vertexBuffer.getData();
		texCoordData = texCoordBuffer.getData();
		pressPoint = new Vector3(0.0f, 0.0f, 0.0f);
		bufferFilled = false;
		flatSurface = true;
		// All heights are zero here, so this writes the positions once and the unrefracted texture
		// coordinates col/cellsX and row/cellsY.
		updateVertices(0.0f);
	    
	}

	public RippleSurface() {
		this.damping = 0.87f;
		// Negative, so touches push the surface down; applyRipple clamps heights to [-12, 12] with
		// this default.
		this.maxDisplacement = -12.0f;
		this.timeStep = 0.03f;
		this.frameDelta = 0.0f;
		this.maxSlope = 0.05f;
		this.gridStep = 2;
		this.neighborWeight = 2.45f;
		this.cellSize = 30;
		this.touchInput = new TouchPointDispatcher();
		registerTouchHandler();
	}

	private void registerTouchHandler() {
		TouchHandler handler = new TouchHandler(this);
		touchInput.addListener(handler);
	}

	@Override
	public void update() {
		// Pending touches land first, so their impulse is part of this update's step.
		touchInput.notifyIfDirty();
		stepSimulation();
	}

	public void onTouchEvent(MotionEvent e) {
		int action = e.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			// Only the point is stored; between two updates only the last point survives.
			onTouchAt(e.getX(), e.getY());
		}
	}

	@Override
	public void setShader(ShaderProgram p) {
		ripplePlane.setShader(p);
	}

	public void setDamping(float damp) {
		damping = damp;
	}

	public void setSurfaceSize(float x, float y) {
		// Starts at 0, so the first nonzero size always builds a grid; the old plane is detached
		// and released before its replacement is built.
		if (x != surfaceWidth || y != surfaceHeight) {
			if (ripplePlane != null) {
				removeChild(ripplePlane);
				ripplePlane.release();
			}
			rebuildGrid(x, y);
		}
	}

	public void setCellSize(int cellSize) {
		this.cellSize = cellSize;
	}

	public void setMaxDisplacement(float maxDisplace) {
		this.maxDisplacement = maxDisplace;
	}

	public void setTimeStep(float timeStep) {
		this.timeStep = timeStep;
	}

	public float getSurfaceWidth() {
		return surfaceWidth;
	}

	public float getSurfaceHeight() {
		return surfaceHeight;
	}

	@Override
	public void setTexture(RenewableTexture t) {
		ripplePlane.setTexture(t);
	}

	@Override
	public void setTexture(GlTexture t) {
		ripplePlane.setTexture(t);
	}

	public void setRippleTexture(GlTexture t) {
		// Read only by rebuildGrid, so it applies to the next grid built.
		texture = t;
	}

	/** Fills grid positions once and refracted texture coordinates on every call. */
	private void updateVertices(float blend) {
		flatSurface = true;
		int vertexIndex = 0;
		int textureIndex = 0;
		for (int row = 0; row <= cellsY; row++) {
			for (int col = 0; col <= cellsX; col++) {
				float dx, dy;
				// Border vertices get no gradient, so the edges never refract and never affect
				// flatSurface.
				if (col > 0 && col < cellsX && row > 0 && row < cellsY) {
			        float left = sample(blend, col - 1, row);
			        float right = sample(blend, col + 1, row);
			        float up = sample(blend, col, row - 1);
			        float down = sample(blend, col, row + 1);
			        dx = left - right;
			        dy = up - down;
			        flatSurface = flatSurface && dx >= -maxSlope && dx <= maxSlope && dy >= -maxSlope && dy <= maxSlope;
				} else {
					dy = 0.0f;
					dx = 0.0f;
				}
				if (!bufferFilled) {
					positionData[vertexIndex++] = col;
					positionData[vertexIndex++] = row;
					positionData[vertexIndex++] = 0.0f;
				}
				float mu = 1.0f - (dy + row) / cellsY;
				// Texture u moves by the horizontal gradient: col 10 of 36 with left 0.4 and right
				// -0.2 gives 10.6/36 ≈ 0.294 instead of 0.278.
				texCoordData[textureIndex++] = (col + dx) / cellsX;
				// Simplifies to (row + dy) / cellsY, the vertical counterpart of u.
				texCoordData[textureIndex++] = 1.0f - mu;
			}
		}

		if (!bufferFilled) {
		    bufferFilled = true;
		    vertexBuffer.markDirty();
	        vertexBuffer.upload();
		}
		texCoordBuffer.markDirty();
		texCoordBuffer.upload();
	}

    public void onTouchAt(float x, float y) {
        this.touchInput.setPoint(x, y);
    }
    
    /** Advances the height field in fixed time steps, swapping the two buffers after each step. */
    public void stepSimulation() {
        if (flatSurface) {
            // Resetting lastMs keeps idle time out of the next delta, and a full timeStep in the
            // accumulator makes the first frame after a touch step at once: 0.03 plus 0.016 s
            // exceeds 0.03, leaving a blend of about 0.53.
            accumulator = timeStep;
            lastMs = SystemClock.uptimeMillis();
            return;
        }
        
        nowMs = SystemClock.uptimeMillis();
        frameDelta = (nowMs - lastMs) / 1000.0f;
        lastMs = nowMs;
        accumulator += frameDelta;
        while (accumulator > timeStep) {
            // Despite the names, col runs over y and row over x, so the [row][col] indexing still
            // puts x first.
            for (int col = 0; col <= this.cellsY; col++) {
                for (int row = 0; row <= this.cellsX; row++) {
                    if (row > 0 && row < this.cellsX && col > 0 && col < this.cellsY) {
                        // New height is the current four-neighbour sum over neighborWeight minus
                        // the older height stored in this same cell.
                        this.heightsNext[row][col] = ((((this.heightsCurrent[row - 1][col] + this.heightsCurrent[row + 1][col]) + this.heightsCurrent[row][col + 1]) + this.heightsCurrent[row][col - 1]) / this.neighborWeight) - this.heightsNext[row][col];
                    }
                    // Applies to border cells too, so edges just decay; at 0.87 per step an
                    // amplitude falls to about a quarter after 10 steps.
                    this.heightsNext[row][col] = this.heightsNext[row][col] * this.damping;
                }
            }
            // After the swap heightsCurrent holds the newest level and heightsNext the one before
            // it.
            float[][] temp = this.heightsNext;
            this.heightsNext = this.heightsCurrent;
            this.heightsCurrent = temp;
            this.accumulator -= this.timeStep;
        }
        updateVertices(this.accumulator / this.timeStep);
    }

    public void applyRipple(Vector3 center) {
        float currentX = center.x;
        float currentY = center.y;
        // Covers floor(centre) minus gridStep up to floor(centre) plus gridStep minus 1, clamped
        // so the last column and row are never touched.
        for (int row = Math.max(0, (int) currentY - gridStep); row < Math.min(cellsY, (int) currentY + gridStep); row++) {
            for (int col = Math.max(0, (int) currentX - gridStep); col < Math.min(cellsX, (int) currentX + gridStep); col++) {
                float dx = col - currentX;
                float dy = row - currentY;
                // Weight is cos(distance·π/4): 1 at the centre, about 0.707 one cell away, 0 at
                // two cells, and negative beyond, which max(0) drops.
                float weight = (float) Math.cos((Math.sqrt((dx * dx) + (dy * dy)) * 1.5707963267948966d) / 2.0d);
                float currentHeight = heightsNext[col][row];
                // The impulse goes into the older level, so the next step flips it: -12 on a flat
                // surface becomes 0/2.45 + 12 = 12, then 10.44 after damping.
                heightsNext[col][row] = currentHeight + Math.max(0.0f, weight) * maxDisplacement;
                currentHeight = heightsNext[col][row];
                if (currentHeight < maxDisplacement) {
                    heightsNext[col][row] = maxDisplacement;
                } else if (currentHeight > -maxDisplacement) {
                    heightsNext[col][row] = -maxDisplacement;
                }
            }
        }
        // Clearing the flag wakes stepSimulation on the next update.
        this.flatSurface = false;
    }

}
