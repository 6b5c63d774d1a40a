package com.engine.parser.dock.scene;

import com.engine.parser.node.PreDrawCallback;
import com.engine.parser.script.functions.NextAngleFunction;

/**
 * Each frame turns the wallpaper's alpha into a y angle and applies both tweens to the smoke
 * group.
 */
class FloorFrameListener extends PreDrawCallback
{
    final FireBackdrop owner;
    
    FloorFrameListener(FireBackdrop wallpaper)
    {
        this.owner = wallpaper;
    }
    
    @Override
    public void invoke()
    {
        // Alpha times 360 gives the angle; 0.5 gives 180.
        float angle = this.owner.getAlpha() * 360.0F;
        // nearestAngle is given the current value so the target lies near it.
        angle = NextAngleFunction.nearestAngle(this.owner.floorTween.getValue(), angle);
        this.owner.floorTween.setTargetValue(angle);

        // Rotation is read from the current values before the tweens are stepped.
        this.owner.smokeGroup.getRotation().x = this.owner.lavaTween.getValue();

        this.owner.smokeGroup.getRotation().y = this.owner.floorTween.getValue();

        this.owner.floorTween.step();
        this.owner.lavaTween.step();
    }
}
