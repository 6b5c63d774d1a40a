package com.engine.parser.dock.scene;

import com.engine.parser.node.PreDrawCallback;
import com.engine.parser.script.functions.NextAngleFunction;

/**
 * Each frame turns the wallpaper's alpha into a y angle and applies both tweens to the root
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
        angle = NextAngleFunction.nearestAngle(this.owner.turnTween.getValue(), angle);
        this.owner.turnTween.setTargetValue(angle);

        // Rotation is read from the current values before the tweens are stepped.
        this.owner.rootGroup.getRotation().x = this.owner.tiltTween.getValue();

        this.owner.rootGroup.getRotation().y = this.owner.turnTween.getValue();

        this.owner.turnTween.step();
        this.owner.tiltTween.step();
    }
}
