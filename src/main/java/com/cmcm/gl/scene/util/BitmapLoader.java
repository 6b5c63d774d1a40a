package com.cmcm.gl.scene.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a drawable or raw image resource into a Bitmap.
 */
public class BitmapLoader {

	public static Bitmap load(Context context, int resId) {
		// BitmapFactory returns null when the resource can't be decoded;
		// TextureManager.updateTextureWrap then uploads nothing.
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}
}
