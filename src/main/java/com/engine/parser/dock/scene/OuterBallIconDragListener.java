package com.engine.parser.dock.scene;

import com.engine.parser.function.IconDragListener;

/**
 * On icon drag start, stores the primary scene's alpha and the ball's rotation, and marks the ball
 * as dragged.
 */
class OuterBallIconDragListener extends IconDragListener
{
	final LightBallEffect owner;

	OuterBallIconDragListener(LightBallEffect effect)
	{
		this.owner = effect;
	}

	@Override
	public void onStart()
	{
		// The scene alpha is read at show time, not continually.
		this.owner.savedSceneAlpha = this.owner.host.getPrimaryScene().getAlpha();
		// The saved rotation anchors the drag offset in BallRotationUpdater, so the ball turns on
		// from where it was.
		this.owner.savedBallRotationX = owner.ballRotationX;
		this.owner.savedBallRotationY = owner.ballRotationY;
		this.owner.ballDragging = true;

	}

	@Override
	public void onEnd()
	{
		// The rotation the drag reached stays; the next branch of BallRotationUpdater goes on from
		// it.
		this.owner.ballDragging = false;
	}
}
