/*
 * Reads y and z from the gravity readings, clamps y at 0 and sets tiltTween's target, which
 * FloorFrameListener then applies to the root group; a null array changes nothing.
 */
package com.engine.parser.dock.scene;

import com.engine.parser.function.SensorTarget;

/**
 * Same tilt mapping as the flame sensor, but it drives tiltTween, which is clamped to 0..40.
 */
class LavaSensorListener extends SensorTarget
{
    final FireBackdrop owner;
    
    LavaSensorListener(FireBackdrop wallpaper)
    {
        this.owner = wallpaper;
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
                if (!(y < 9.0F)) {
                    tilt = y;
                }
            }
            else {
                tilt = y;
            }
            // With z at 0 or below, the sign flips: y 9.78 with z 0 gives 0, and y 0 with z 0
            // gives -88.02, which tiltTween holds at 0.
            float angle = z > 0.0F ? (9.78F - tilt) * 90.0F / 10.0F : (tilt - 9.78F) * 90.0F / 10.0F;
            
            owner.tiltTween.setTargetValue(angle);
        }
    }
}
