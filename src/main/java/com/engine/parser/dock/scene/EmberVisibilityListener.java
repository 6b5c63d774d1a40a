package com.engine.parser.dock.scene;

import com.engine.parser.function.IconDragListener;

/**
 * On show, embers last longer and grow; on hide they go back to the build values.
 */
class EmberVisibilityListener extends IconDragListener
{
    final FireBackdrop owner;
    
    EmberVisibilityListener(FireBackdrop wallpaper)
    {
        this.owner = wallpaper;
    }
    
    @Override
    public void onStart()
    {
        // 100 life frames when shown against 20 when hidden.
        this.owner.emberEmitter.setLifeFrames(100);
        this.owner.emberEmitter.setMinSize(20f);
        this.owner.emberEmitter.setMaxSize(7f);
    }
    
    @Override
    public void onEnd()
    {
        this.owner.emberEmitter.setLifeFrames(20);
        this.owner.emberEmitter.setMinSize(7f);
        this.owner.emberEmitter.setMaxSize(5f);
        
    }
}
