package com.cmcm.gl.engine.util.touch;

import com.cmcm.gl.engine.wallpaper.display.ScreenSize;

/**
 * Maps screen pixels (origin top left, y down) to scene units (origin at the centre, y up).
 */
public class TouchMapper {
    public static float[] toScene(float x, float y) {
        return new float[]{ScreenSize.left + x, ScreenSize.top - y};
    }
}
