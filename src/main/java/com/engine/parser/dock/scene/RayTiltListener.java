/*
 * Uses the same gravity-to-angle mapping as the fire listeners, but sets LightBallEffect's spring
 * tween target, which LightBallEffect gives no range limit.
 */
package com.engine.parser.dock.scene;

import com.engine.parser.function.SensorTarget;

class RayTiltListener extends SensorTarget
{
	final LightBallEffect owner;

	RayTiltListener(LightBallEffect effect)
	{
		this.owner = effect;
	}

	@Override
	public void onSensorValues(float[] rotation)
	{
		float tilt = 9.0F;
		if (rotation != null)
		{
			float vector = rotation[1];

			float secondVector = rotation[2];

			if (vector < 0.0F)
				vector = 0.0F;
			if (secondVector < 0.0F)
			{
				if (!(vector < 9.0F))
					tilt = vector;
			}
			else
			{
				tilt = vector;
			}
			// E.g. rotation[1] of 5 with rotation[2] of 3 gives (9.78 - 5) * 9 = 43.02.
			float angle = secondVector > 0.0F ? (9.78F - tilt) * 90.0F / 10.0F : (tilt - 9.78F) * 90.0F / 10.0F;
			owner.tween.setTargetValue(angle);
		}
	}
}
