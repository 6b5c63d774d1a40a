package com.cmcm.gl.d.b.mesh;

/**
 * Play settings for a model's animation frames; the play mode is one of the
 * FrameAnimatedObject.PLAY_* values.
 */
public class FrameController {
    private int playMode;

    /**
     * The mode is stored as given; nothing limits it to the PLAY_* values.
     */
    public FrameController(int playMode) {
        this.playMode = playMode;
    }

    public int getPlayMode() {
        return playMode;
    }
}
