/*
 * Draws random values: nextValue returns base plus a uniform amount in [0, variance), negates it
 * with even odds when randomSign is set, then passes it through the modifier if one is set.
 * Example: base 2, variance 1 and randomSign give a value in [2, 3) or (-3, -2].
 */
package com.cmcm.gl.particle;

class Range {
    RangeValues range;
    ParticleModifier modifier;

    public Range() {
        this(0.0F, 0.0F, false);
    }

    public Range(float base, float variance, boolean randomSign) {
        this.range = new RangeValues();
        this.range.base = base;
        this.range.variance = variance;
        this.range.randomSign = randomSign;
    }

    public float nextValue() {
        float result = this.range.base + (float) (Math.random() * this.range.variance);
        if (this.range.randomSign) {
            result = result * (Math.random() > 0.5D ? 1.0F : -1.0F);
        }
        if (this.modifier != null) {
            result = this.modifier.modify(result);
        }

        return result;
    }

    public void setBase(float base) {
        this.range.base = base;
    }

    /**
     * Copies the argument's fields, so later changes to it do not affect this range.
     */
    public void copyFrom(RangeValues range) {
        this.range.copyFrom(range);
    }

    public void setRandomSign(boolean randomSign) {
        this.range.randomSign = randomSign;
    }

    public void setSpread(float variance) {
        this.range.variance = variance;
    }

    public void setModifier(ParticleModifier modifier) {
        this.modifier = modifier;
    }
}
