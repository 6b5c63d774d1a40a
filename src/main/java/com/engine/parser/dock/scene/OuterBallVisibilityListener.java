package com.engine.parser.dock.scene;

import com.engine.parser.function.IconDragListener;

/**
 * On show, stores the primary scene's alpha and the base scale and alpha, and turns pulsing on.
 */
class OuterBallVisibilityListener extends IconDragListener
{
	final LightBallEffect owner;

	OuterBallVisibilityListener(LightBallEffect effect)
	{
		this.owner = effect;
	}

	@Override
	public void onStart()
	{
		// The scene alpha is read at show time, not continually.
		this.owner.savedAlphaOuter = this.owner.host.getPrimaryScene().getAlpha();
		this.owner.savedScale = owner.baseScale;
		this.owner.savedAlpha = owner.baseAlpha;
		this.owner.pulsing = true;

	}

	@Override
	public void onEnd()
	{
		this.owner.pulsing = false;
	}
}
