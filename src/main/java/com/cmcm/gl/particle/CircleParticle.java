package com.cmcm.gl.particle;

/**
 * A burst of count circle sprites around its position. reset() places every sprite at the burst
 * centre, offset by a spawn value per axis, with a velocity per axis from the initial values; each
 * update moves the sprites, adds the motion value to their vertical speed and fades them out, and
 * after lifetime updates the burst is dead.
 */
public class CircleParticle extends ParticleGrid {
    /** Side of each sprite, the size of the circle texture. */
    private static final float SIZE = 32f;
    private final float lifetime;
    private final float[] velocities;
    private final Range spawn = new Range();
    private final Range initial = new Range();
    private final Range motion = new Range();
    private int[] colors = new int[]{-1};
    private float age;

    public CircleParticle(int count, float lifetime) {
        super(count);
        this.lifetime = lifetime;
        this.velocities = new float[count * 3];
        // age starts at lifetime, so a new burst counts as dead until reset().
        this.age = lifetime;
        setupTexture();
    }

    /** The values are shared, so later changes to them reach this burst too. */
    public void setSpawnParams(RangeValues params) {
        spawn.range = params;
    }

    public void setInitialParams(RangeValues params) {
        initial.range = params;
    }

    public void setMotionParams(RangeValues params) {
        motion.range = params;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public boolean isDead() {
        return age >= lifetime;
    }

    public void reset() {
        age = 0;
        for (int i = 0; i < getCount(); i++) {
            Particle particle = getParticle(i);
            particle.setWidth(SIZE);
            particle.setHeight(SIZE);
            // x and y each take a separate draw from the same spawn range.
            particle.setPositionX(spawn.nextValue());
            particle.setPositionY(spawn.nextValue());
            particle.setPositionZ(0f);
            // Horizontal and vertical speed come from the same initial range. z speed stays 0.
            velocities[i * 3] = initial.nextValue();
            velocities[i * 3 + 1] = initial.nextValue();
            velocities[i * 3 + 2] = 0f;
            if (colors != null && colors.length > 0) {
                // Colours cycle by index, so two colours alternate. A null or empty array leaves
                // each sprite's colour unchanged.
                particle.setColor(colors[i % colors.length]);
            }
            particle.setAlpha(255f);
            particle.setVisible(true);
        }
        invalidate();
    }

    @Override
    public void update() {
        // super.update() runs even when the burst is dead.
        super.update();
        if (isDead()) {
            return;
        }
        // age counts update calls, so lifetime is measured in updates.
        age++;
        for (int i = 0; i < getCount(); i++) {
            Particle particle = getParticle(i);
            // motion is drawn again per sprite on each update and changes vertical speed only.
            velocities[i * 3 + 1] += motion.nextValue();
            particle.setPositionX(particle.getPositionX() + velocities[i * 3]);
            particle.setPositionY(particle.getPositionY() + velocities[i * 3 + 1]);
            particle.setPositionZ(particle.getPositionZ() + velocities[i * 3 + 2]);
            // With lifetime 60, alpha is 127.5 after the 30th update. After the 60th it is 0 and
            // the sprite is hidden.
            particle.setAlpha(255f * (1f - age / lifetime));
            if (isDead()) {
                particle.setVisible(false);
            }
        }
        invalidate();
    }
}
