/*
 * Callback that receives each touch event the wallpaper engine forwards.
 */
package com.cmcm.gl.wallpaper.render;

import android.view.MotionEvent;

public interface OnTouchListener {
	void onTouch(MotionEvent event);
}
