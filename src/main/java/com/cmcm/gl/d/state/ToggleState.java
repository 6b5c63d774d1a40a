/*
 * Holds an on/off flag as an int, starting on; any value other than STATE_ON reads as off.
 */
package com.cmcm.gl.d.state;

public class ToggleState {
    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;
    private int state = STATE_ON;

    public void setState(int state) {
        this.state = state;
    }

    public boolean isOn() {
        return this.state == STATE_ON;
    }
}
