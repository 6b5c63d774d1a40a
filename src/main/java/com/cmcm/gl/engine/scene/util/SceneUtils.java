package com.cmcm.gl.engine.scene.util;

import android.view.MotionEvent;

import com.cmcm.gl.engine.geom.Face;
import com.cmcm.gl.scene.object3d.Object3d;

/**
 * Mesh and touch helpers for scene objects.
 */
public class SceneUtils {

	/**
	 * Adds the quad upperLeft, upperRight, lowerRight, lowerLeft as two counter-clockwise
	 * triangles.
	 */
	public static void addQuad(Object3d object, int upperLeft, int upperRight, int lowerRight, int lowerLeft) {
		// The order is upper-left, lower-right, upper-right, then upper-left, lower-left,
		// lower-right. Culling of back faces depends on this winding.
		object.getFaces().add(new Face(upperLeft, lowerRight, upperRight));
		object.getFaces().add(new Face(upperLeft, lowerLeft, lowerRight));
	}

	public static float[] toSceneCoordinates(MotionEvent event) {
		// MotionEvent coordinates are view pixels with y pointing down.
		return RenderUtils.convertCoordinates(event.getX(), event.getY());
	}
}
