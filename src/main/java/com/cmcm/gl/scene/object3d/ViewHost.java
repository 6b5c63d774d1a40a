/*
 * Callbacks through which scene objects ask their hosting view to redraw.
 */
package com.cmcm.gl.scene.object3d;

public interface ViewHost {
	public void postInvalidateViewProperty();
	public void postInvalidate();
	public void invalidateViewProperty();
}
