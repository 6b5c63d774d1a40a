/*
 * Base for scene widgets that take view lifecycle and paging callbacks, each empty by default.
 * Subclasses supply initWidget(); scheduleInit() queues a WidgetInitTask on the FrameController,
 * so initWidget runs when that queue is processed rather than inside the caller.
 */
package com.cmcm.gl.scene.object3d;

import com.cmcm.gl.engine.scene.controller.FrameController;
import com.cmcm.gl.widget.GLObject3dView;

public abstract class Widget3d extends Object3d implements GLObject3dView.IObject3dView {
	/**
	 * Labels the GL error checks made around initWidget.
	 */
	String tag = "Widget3dContainer";
	
	@Override
	public void onPageBeginMoving() {
		
	}

	@Override
	public void onPageEndMoving() {
		
	}

	@Override
	public void onPageChange() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onStop() {
		
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onDestroy() {
		
	}

	@Override
	public void onRemove() {
		
	}

	@Override
	public void onAttachedToWindow() {
		
	}

	@Override
	public void onDetachedFromWindow() {
		
	}
	
	protected abstract void initWidget();
	
	protected void scheduleInit(){
		FrameController.getInstance().queueEvent(new WidgetInitTask(this));
	}
	
}
