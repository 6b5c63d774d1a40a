/*
 * Fades the fire scene's flame in on show and out on hide by setting flameFade's target to 255 or
 * 0; pushState copies the spring value into the flame alpha.
 */
package com.engine.parser.dock.scene;

import com.engine.parser.function.VisibilityListener;

class FireShowHideListener extends VisibilityListener
{
    final FireScene owner;
    
    FireShowHideListener(FireScene scene)
    {
        this.owner = scene;
    }
    
    @Override
    public void onShown()
    {
        owner.flameFade.setTargetValue(255.0F);
    }
    
    @Override
    public void onHidden()
    {
        owner.flameFade.setTargetValue(0.0F);
    }
}
