/*
 * A hidden container that redraws its host on demand: markDirty or a real offset change sets a
 * flag, and the next refresh posts one invalidate to the ViewHost and clears the flag.
 */
package com.cmcm.gl.scene.object3d;

public class ObjectContainer extends Object3d {
	private String tag = "GLViewObject3dContainer";
	private float lastX = 0;
	private float lastY = 0;
	private boolean needsRedraw = true;
	private final ViewHost host;
	
	public ObjectContainer(ViewHost host) {
		super(200, 200);
		this.host = host; 
		setVisible(false);
	}
	
	@Override
	public void markDirty() {
		needsRedraw = true;
	}
	
	public void setOffset(float dx, float dy){
		// Setting the same offset again neither changes state nor requests a redraw.
		if(dx!=lastX||dy !=lastY){
			lastX = dx;
			lastY = dy;
			getOffset().x = dx;
			getOffset().y = dy;
			markDirty();
		}
	}
	
	public Object3d pickAt(float x, float y) {
		// Children are tested from the highest index down, so where hits overlap the later entry
		// in the list wins.
		for (int i = getChildren().size()-1; i>-1; i--) {
			Object3d pick = getChildren().get(i).hitTest(x,y,false);
			if(pick!=null){
				return pick;
			}
		}
		return null;
	}
	
	@Override
	public void refresh(){
		if (needsRedraw) {
			host.postInvalidate();
			needsRedraw = false;
		}
	}
}
