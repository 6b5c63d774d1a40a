package com.cmcm.gl.engine.scene.object3d;

import com.cmcm.gl.scene.object3d.Object3d;

/**
 * Node without a mesh of its own that holds children. As the root of a scene it calls
 * onSurfaceCreated() once per frame, after the tree is drawn.
 */
public class ObjectGroup extends Object3d {

	public ObjectGroup() {
		super();
	}

	/** A group has no mesh; its transform reaches the children through getTransform(). */
	@Override
	public void render() {
	}

	@Override
	public void drawScene() {
		// The tree is drawn first, so the hook runs after everything in this frame is drawn.
		super.drawScene();
		onSurfaceCreated();
	}

	/** Per-frame hook for subclasses, run after the group and its children are drawn. */
	public void onSurfaceCreated() {
	}
}
