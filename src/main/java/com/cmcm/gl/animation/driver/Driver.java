/*
 * Base for animators that change a Particle on each step(); subclasses reach the particle set by
 * setTarget through getTarget().
 */
package com.cmcm.gl.animation.driver;

import com.cmcm.gl.particle.Particle;

public abstract class Driver {
	public abstract void step();
	private Particle target;
	public void setTarget(Particle target) {
		this.target = target;
	}
	
	public Particle getTarget() {
		return target;
	}
}
