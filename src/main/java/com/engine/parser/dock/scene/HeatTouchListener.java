/*
 * Converts each click from screen coordinates with RenderUtils and passes the first two values of
 * the result as the heat strip's touch point.
 */
package com.engine.parser.dock.scene;

import com.cmcm.gl.engine.scene.util.RenderUtils;
import com.engine.parser.function.ClickListener;

/**
 * Sends clicks, mapped into scene coordinates, to the heat strip.
 */
class HeatTouchListener extends ClickListener
{
    final FireBackdrop owner;
    
    HeatTouchListener(FireBackdrop wallpaper)
    {
        this.owner = wallpaper;
    }
    
    @Override
    public void onClick(float x, float y)
    {
        float[] pnt = RenderUtils.convertCoordinates(x, y);
        this.owner.heatStrip.setTouchPoint(pnt[0], pnt[1]);
    }
}
