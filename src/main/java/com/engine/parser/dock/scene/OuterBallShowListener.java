package com.engine.parser.dock.scene;

import com.engine.parser.function.VisibilityListener;

/**
 * On show, marks the wallpaper active and stores the scene alpha and the ball's rotation.
 */
class OuterBallShowListener extends VisibilityListener
{
	final LightBallEffect owner;

	OuterBallShowListener(LightBallEffect effect)
	{
		this.owner = effect;
	}

	@Override
	public void onShown()
	{
		this.owner.wallpaperActive = true;
		// Stores the same fields as OuterBallIconDragListener, so whichever listener runs last
		// sets their values.
		this.owner.savedSceneAlpha = this.owner.host.getPrimaryScene().getAlpha();
		this.owner.savedBallRotationX = owner.ballRotationX;
		this.owner.savedBallRotationY = owner.ballRotationY;

	}

	@Override
	public void onHidden()
	{
		this.owner.wallpaperActive = false;

	}
}
