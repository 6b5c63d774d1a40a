/*
 * Receives raw touch events for a scene and sends them to the object under the finger. onTouch
 * records the down point and passes each move to the listener's drag dispatch. It then gives every
 * event to a GestureDetector, whose listener chooses the touched object on down and passes fling
 * and tap on to it. An UP that the detector does not consume becomes a release. refresh() runs the
 * frame controller's initialize once per construction or reset.
 */
package com.cmcm.gl.scene.object3d;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.cmcm.gl.engine.scene.controller.FrameController;

public class GestureHandler extends Object3d {
	private FrameController frameController;
	private float downX;
	private float downY;
	private final GestureDetector gestureDetector;
	private final GestureListener gestureListener;
	private boolean initialized = false;
	private final int touchSlop;
	private boolean dragging = false;

	public GestureHandler(FrameController frameController) {
		this.frameController = frameController;
		ViewConfiguration config = ViewConfiguration.get(FrameController.getContext());
		// The slop is the platform's scaled touch slop reduced by 100.
		touchSlop = config.getScaledTouchSlop()-100;
		gestureListener = new GestureListener(this);
		gestureDetector = new GestureDetector(FrameController.getContext(), gestureListener);
	}
	
	@Override
	public void reset(){
		// Clearing the flag makes the next refresh() call initialize() again.
		initialized = false;
		super.reset();
	}

	public void onTouch(MotionEvent event) {
		int action = event.getAction();
		boolean result = false;
		// ACTION_DOWN records the start point and clears the drag flag.
		if (action == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			dragging = false;
		}
		// On ACTION_MOVE, drags go to the object picked on the last down.
		if (action == MotionEvent.ACTION_MOVE) {
			// Runs before the detector sees this event, using the touched object chosen on the
			// last down.
			result = gestureListener.dispatchDrag(event);
			if ((Math.abs(event.getY() - downY) > touchSlop || Math.abs(event.getX() - downX) > touchSlop) && result && dragging) {
			}
		}
		// Every action, including DOWN, goes to the detector; its onDown callback hit-tests the
		// scene and replaces touchedObject.
		boolean onTouchEvent = gestureDetector.onTouchEvent(event);
		if(!onTouchEvent && action == MotionEvent.ACTION_UP){
			// A release is sent only when the detector left the UP unconsumed, for example when
			// onSingleTapUp returned false or no object was touched.
			result = gestureListener.dispatchRelease(event);
		}
		
		if ((action == MotionEvent.ACTION_CANCEL && !gestureListener.dispatchRelease(event) || !result) && onTouchEvent) {
		}
	}

	@Override
	public void refresh() {
		// frameController.initialize() runs once, on the first refresh after construction or reset.
		if (!initialized){
			frameController.initialize();
			initialized = true;
		}
	}

}
