package com.engine.parser.dock.scene;

import com.engine.parser.function.VisibilityListener;

/**
 * On wallpaper show and hide, puts the ember emitter into the same states as EmberIconDragListener
 * does on icon drag start and end.
 */
class EmberShowHideListener extends VisibilityListener
{
	final FireBackdrop owner;

	EmberShowHideListener(FireBackdrop wallpaper)
	{
		this.owner = wallpaper;
	}

	@Override
	public void onShown()
	{
		// Same values as EmberIconDragListener.onStart; keep the two in step.
		owner.emberEmitter.setLifeFrames(100);
		owner.emberEmitter.setMinSize(20f);
		owner.emberEmitter.setMaxSize(7f);
	}

	@Override
	public void onHidden()
	{
		// Same values as EmberIconDragListener.onEnd.
		owner.emberEmitter.setLifeFrames(20);
		owner.emberEmitter.setMinSize(7f);
		owner.emberEmitter.setMaxSize(5f);
	}
}
