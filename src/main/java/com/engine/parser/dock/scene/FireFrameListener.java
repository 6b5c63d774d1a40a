/*
 * Pre-draw callback attached to the fire scene's group; its invoke body is empty.
 */
package com.engine.parser.dock.scene;

import com.engine.parser.node.PreDrawCallback;

class FireFrameListener extends PreDrawCallback
{
    final FireScene owner;
    
    FireFrameListener(FireScene scene)
    {
        this.owner = scene;
    }
    
    @Override
    public void invoke()
    {
    }
}
