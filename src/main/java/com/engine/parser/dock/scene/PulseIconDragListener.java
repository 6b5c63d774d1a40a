package com.engine.parser.dock.scene;

import com.engine.parser.function.IconDragListener;

/**
 * Starts the pulse from frame 0 when an icon drag starts and ends it when the drag ends.
 */
class PulseIconDragListener extends IconDragListener
{
	final LightBallEffect owner;

	PulseIconDragListener(LightBallEffect effect)
	{
		this.owner = effect;
	}

	@Override
	public void onStart()
	{
		owner.pulseActive = true;
		// Setting the frame to 0 restarts the 40 frame pulse on every drag.
		owner.pulseFrame = 0;
	}

	@Override
	public void onEnd()
	{
		// Only the flag is cleared; pulseFrame keeps its value until the next drag sets it to 0.
		owner.pulseActive = false;
	}
}
