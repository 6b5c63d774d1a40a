package com.cmcm.gl.particle;

/**
 * Reshapes each value a Range draws, after base and variance are applied.
 */
public interface ParticleModifier {
    /**
     * The returned value replaces the drawn value.
     */
    float modify(float value);
}
