package com.cmcm.gl.scene.object3d;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.cmcm.gl.engine.scene.util.SceneUtils;

/**
 * Keeps the object hit on the last down and forwards gestures to its touch handler; every callback
 * returns false when nothing was hit.
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {
	public MotionEvent lastDown;
	public Object3d touchedObject = null;
	final GestureHandler owner;

	GestureListener(GestureHandler handler) {
		super();
		this.owner = handler;
	}

	public boolean dispatchRelease(MotionEvent event) {
		return (touchedObject != null) ? touchedObject.getTouchHandler().onRelease(event) : false;
	}

	public boolean dispatchDrag(MotionEvent event) {
		return (touchedObject != null) ? touchedObject.getTouchHandler().onDrag(lastDown, event) : false;
	}

	@Override
	public boolean onDown(MotionEvent event) {
		// Copied because the system may recycle the passed event; onDrag compares against this
		// copy. The copy of the previous down goes back to the pool first.
		if (lastDown != null) {
			lastDown.recycle();
		}
		lastDown = MotionEvent.obtain(event);
		float[] coord = SceneUtils.toSceneCoordinates(event);
		// Hit testing uses scene coordinates, not raw view pixels.
		touchedObject = owner.hitTest(coord[0], coord[1], false);
		return (touchedObject != null) ? touchedObject.getTouchHandler().onDown(event) : false;

	}

	/**
	 * Scrolls are not consumed here; drags are handled through dispatchDrag instead.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return (touchedObject != null) ? touchedObject.getTouchHandler().onFling(e1, e2, velocityX, velocityY) : false;
	}

	// should be called when the user has performed a quick down/up.
	public boolean onSingleTapUp(MotionEvent event) {
		return (touchedObject != null) ? touchedObject.getTouchHandler().onSingleTapUp(event) : false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public void onLongPress(MotionEvent e) {
	}
}
