/*
 * Draw flags set by TextureDrawer entry points and read by drawInternal; reset clears them all.
 */
package com.cmcm.gl.draw.assist;

class DrawState {
    public boolean useColor;
    public boolean useAlpha;
    public boolean useLerp;
    public float opacity = 0.0f;

    public void reset() {
        this.useColor = false;
        this.useAlpha = false;
        this.useLerp = false;
        this.opacity = 0.0f;
    }
}
