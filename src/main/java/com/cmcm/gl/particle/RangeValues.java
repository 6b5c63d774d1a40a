/*
 * Plain holder for a range's base, variance and sign flag; copyFrom copies all three.
 */
package com.cmcm.gl.particle;

public class RangeValues {
    public float base;
    public float variance;
    public boolean randomSign;

    public void copyFrom(RangeValues range) {
        this.base = range.base;
        this.variance = range.variance;
        this.randomSign = range.randomSign;
    }
}
