package com.cmcm.gl.engine.scene.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.cmcm.gl.engine.wallpaper.display.ScreenSize;
import com.cmcm.gl.scene.util.BitmapLoader;

/**
 * Bitmap and coordinate helpers for the scene.
 */
public class RenderUtils {

	public static Bitmap decodeBitmap(Context context, int resId) {
		return BitmapLoader.load(context, resId);
	}

	/**
	 * Screen pixels to scene coordinates: the origin moves to the screen centre and y points up;
	 * one scene unit is one pixel at the camera distance.
	 */
	public static float[] convertCoordinates(float x, float y) {
		// Valid only once ScreenSize is set. On a 1080x1920 surface, pixel (0, 0) maps to (-540,
		// 960) and pixel (540, 960) maps to (0, 0).
		return new float[]{x - ScreenSize.width / 2f, ScreenSize.height / 2f - y};
	}
}
