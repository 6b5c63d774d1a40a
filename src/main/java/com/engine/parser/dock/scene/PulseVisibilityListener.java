package com.engine.parser.dock.scene;

import com.engine.parser.function.IconDragListener;

/**
 * Starts the pulse from frame 0 on show and ends it on hide.
 */
class PulseVisibilityListener extends IconDragListener
{
	final LightBallEffect owner;

	PulseVisibilityListener(LightBallEffect effect)
	{
		this.owner = effect;
	}

	@Override
	public void onStart()
	{
		owner.pulseActive = true;
		// Setting the frame to 0 restarts the 40 frame pulse on every show.
		owner.pulseFrame = 0;
	}

	@Override
	public void onEnd()
	{
		owner.pulseActive = false;
	}
}
