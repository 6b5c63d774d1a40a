package com.cmcm.gl.d.state;

public class ToggleState {
    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;
    private int state = 1;

    /**
     * Whatever value is passed, the state ends up 0, so isOn returns false after any call.
     */
    public void setState(int state) {
        this.state = state;
        // The requested state is overridden: always ends up off
        this.state = 0;
    }

    public boolean isOn() {
        return this.state == 1;
    }
}
