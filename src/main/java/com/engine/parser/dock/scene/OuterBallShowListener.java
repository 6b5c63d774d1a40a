package com.engine.parser.dock.scene;

import com.engine.parser.function.VisibilityListener;

/**
 * On show, marks the ray as fading and stores the scene alpha and the base values.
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
		this.owner.rayFading = true;
		// Stores the same fields as OuterBallVisibilityListener, so whichever listener runs last
		// sets their values.
		this.owner.savedAlphaOuter = this.owner.host.getPrimaryScene().getAlpha();
		this.owner.savedScale = owner.baseScale;
		this.owner.savedAlpha = owner.baseAlpha;

	}

	@Override
	public void onHidden()
	{
		this.owner.rayFading = false;

	}
}
