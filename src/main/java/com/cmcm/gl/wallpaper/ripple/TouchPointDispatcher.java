/*
 * Keeps only the latest touch point with a dirty flag; notifyIfDirty hands it once to each
 * listener in insertion order, merging points set between calls into the last.
 */
package com.cmcm.gl.wallpaper.ripple;

import com.cmcm.gl.engine.geometry.Vector3;

import java.util.ArrayList;

public class TouchPointDispatcher {

	private Vector3 point = new Vector3();
	private boolean dirty = false;
	private ArrayList listeners = new ArrayList();
	
	public void notifyIfDirty() {
		if (dirty) {
			dirty = false;
	        int i = 0;
	        while (i < listeners.size()) {
	        	PointListener pl = (PointListener) listeners.get(i);
	        	pl.onPoint(point.x, point.y);
				i++;
			}
		}
	}

	public void setPoint(float x, float y) {
		point.x = x;
		point.y = y;
		dirty = true;
	}

	public void addListener(PointListener l) {
		listeners.add(l);
	}

}
