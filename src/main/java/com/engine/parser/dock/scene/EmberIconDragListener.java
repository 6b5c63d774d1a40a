package com.engine.parser.dock.scene;

import com.engine.parser.function.IconDragListener;

/**
 * While an icon is dragged, embers last longer and grow; at drag end they go back to the build
 * values.
 */
class EmberIconDragListener extends IconDragListener
{
    final FireBackdrop owner;
    
    EmberIconDragListener(FireBackdrop wallpaper)
    {
        this.owner = wallpaper;
    }
    
    @Override
    public void onStart()
    {
        // 100 life frames while dragging against 20 after.
        this.owner.emberEmitter.setLifeFrames(100);
        // These values last until onEnd or EmberShowHideListener change them.
        this.owner.emberEmitter.setMinSize(20f);
        this.owner.emberEmitter.setMaxSize(7f);
    }
    
    @Override
    public void onEnd()
    {
        // EmberShowHideListener.onHidden sets the same values, so the two should be changed
        // together.
        this.owner.emberEmitter.setLifeFrames(20);
        this.owner.emberEmitter.setMinSize(7f);
        this.owner.emberEmitter.setMaxSize(5f);
        
    }
}
