/*
 * Maps the gravity sensor's y and z readings to an angle and sets it as sceneTilt's target; a null
 * array leaves the target unchanged.
 */
package com.engine.parser.dock.scene;

import com.engine.parser.function.SensorTarget;

/**
 * Turns tilt values into the target x rotation of the fire scene (its sceneTilt).
 */
class FlameSensorListener extends SensorTarget
{
    final FireScene owner;
    
    FlameSensorListener(FireScene scene)
    {
        this.owner = scene;
    }
    
    @Override
    public void onSensorValues(float[] values)
    {
        float tilt = 9.0F;
        if (values != null)
        {
            float y = values[1];
            
            float z = values[2];
            
            if (y < 0.0F) {
                y = 0.0F;
            }
            if (z < 0.0F)
            {
                // When z is negative, a y below 9 leaves tilt at its default of 9.
                if (!(y < 9.0F)) {
                    tilt = y;
                }
            }
            else {
                tilt = y;
            }
            // E.g. y 9.78 with z 1 gives 0; y 0 with z 5 gives 88.02, which sceneTilt holds at 40;
            // z -2 with y 4 keeps tilt at 9 and gives -7.02, held at 0.
            float angle = z > 0.0F ? (9.78F - tilt) * 90.0F / 10.0F : (tilt - 9.78F) * 90.0F / 10.0F;
            
            owner.sceneTilt.setTargetValue(angle);
        }
    }
}
