package com.engine.parser.render.effect.common;

import java.util.Random;

/**
 * Random values for particle emitters.
 */
public class RandomUtil {
    private static final Random random = new Random();

    /** Uniform in [min, max). */
    public static float randomRange(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    /** True with probability p (0..1). */
    public static boolean randomChance(float p) {
        // A p of 1 or more is always true and 0 or less is never true, as nextFloat lies in [0,
        // 1).
        return random.nextFloat() < p;
    }

    /** base varied by up to ratio of itself either way, e.g. 100 and 0.3 give 70..130. */
    public static float randomVariance(float base, float ratio) {
        // A ratio of 0 returns base unchanged.
        return base + base * ratio * (random.nextFloat() * 2f - 1f);
    }
}
