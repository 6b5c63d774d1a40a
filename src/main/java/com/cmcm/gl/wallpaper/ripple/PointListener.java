/*
 * Receives one touch position, in screen pixels, per dispatch.
 */
package com.cmcm.gl.wallpaper.ripple;

public interface PointListener {
	public void onPoint(float x, float y);
}
