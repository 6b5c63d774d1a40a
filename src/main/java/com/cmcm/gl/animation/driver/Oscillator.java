/*
 * Animates a particle along a wrapping line while it sways sideways. Each step() advances position
 * by speed along one axis and sets the other axis to amplitude times the sine of a phase. The
 * phase grows by step on each call. setStart also resets position, so it should run before the
 * first step; a negative speed needs end below start.
 */
package com.cmcm.gl.animation.driver;

public class Oscillator extends Driver {
	public static final int MODE_ALONG_X = 0;
	public static final int MODE_ALONG_Y = 1;
	
	private float start;
	private float end;
	private float amplitude;

	private double step;
	private float position;
	
	private double angleScale = Math.PI/30.0;
	private float speed = 1.0f;
	private double phase = 0.0;
	
	private int mode = MODE_ALONG_Y;
	@Override
	public void step() {
		position += speed;
		// The sine is taken before the phase increment, so the first step always gives sin(0) = 0.
		float sin = (float) (amplitude*Math.sin(phase));
		phase += step;
		// The direction of travel decides the wrap test: a rising position wraps once it passes
		// end, a falling one once it drops below end.
		if(speed<0){
			if(position<end){
				position = start;
			}
		}else{
			if(position>end){
				position = start;
			}
		}
		
		// MODE_ALONG_Y travels along Y and oscillates on X; any other mode value travels along X
		// and oscillates on Y.
		if(mode == MODE_ALONG_Y){
			getTarget().setPositionY(position);
			getTarget().setPositionX(sin);
		}else{
			getTarget().setPositionX(position);
			getTarget().setPositionY(sin);
		}
		
	}
	
	//ms
	public void setPeriod(float duration) {
		// Phase advance per step is angleScale * 1000 / duration, so 1000 ms gives PI/30 per step
		// and one full sine cycle every 60 steps; duration 0 makes the step infinite.
		step = (angleScale * (1000f/duration));
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public void setAmplitude(float amplitude) {
		this.amplitude = amplitude;
	}
	
	public void setStart(float start) {
		this.start = start;
		this.position = start;
	}
	
	public void setEnd(float end) {
		this.end = end;
	}
	
	public void setSpeed(float speed) {
		this.speed = speed;
	}
	
	

}
