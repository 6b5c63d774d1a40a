package com.engine.parser.node;

import com.cmcm.gl.particle.Particle;
import com.cmcm.gl.particle.ParticleGrid;
import com.engine.parser.function.ThemeManager;

import java.util.Random;

/**
 * The ParticlePoint element: count points of the given size, released one per frame around the
 * touch point and fading and shrinking over their duration, so they trail behind the touch.
 */
public class ParticlePointNode extends TexturedSceneObject {
    private static final Random RANDOM = new Random();
    private final ParticleGrid grid;
    private final int count;
    private final float size;
    private final int[] age;
    private int durationFrames = 60;
    private int[] colors = {-1};
    /**
     * Offset ranges around the touch point per axis: min, max and whether the sign is random.
     */
    private final float[][] ranges = new float[3][3];
    private float touchX;
    private float touchY;
    private int next;

    public ParticlePointNode(ThemeManager tm, int count, float size) {
        super(tm, new ParticleGrid(Math.max(count, 1)));
        this.grid = (ParticleGrid) node;
        this.count = Math.max(count, 1);
        this.size = size;
        this.age = new int[this.count];
        for (int i = 0; i < this.count; i++) {
            // MAX_VALUE marks a slot never released. It is past any duration, so the slot stays
            // hidden.
            age[i] = Integer.MAX_VALUE;
            grid.getParticle(i).setVisible(false);
        }
    }

    private static float pick(float[] range) {
        float value = range[0] + RANDOM.nextFloat() * (range[1] - range[0]);
        return range[2] != 0 && RANDOM.nextBoolean() ? -value : value;
    }

    /**
     * Releases the next point at the touch point and ages all the others.
     */
    @Override
    public void onPrepare() {
        Particle released = grid.getParticle(next);
        // Slots are reused in a ring. With count below durationFrames, a point is taken back
        // before it has faded.
        age[next] = 0;
        // All ranges are zero by default, so points appear exactly at the touch point with z 0.
        released.setPositionX(touchX + pick(ranges[0]));
        released.setPositionY(touchY + pick(ranges[1]));
        released.setPositionZ(pick(ranges[2]));
        // Colors cycle by slot. An empty colors array throws ArithmeticException.
        released.setColor(colors[next % colors.length]);
        released.setVisible(true);
        next = (next + 1) % count;
        for (int i = 0; i < count; i++) {
            Particle particle = grid.getParticle(i);
            if (age[i] >= durationFrames) {
                particle.setVisible(false);
                continue;
            }
            // Example: duration 60 at age 30 gives half size and alpha 127.5.
            float left = 1f - (float) age[i] / durationFrames;
            particle.setWidth(size * left);
            particle.setHeight(size * left);
            particle.setAlpha(255f * left);
            // Age stops at the duration, so the MAX_VALUE marker never overflows.
            age[i]++;
        }
    }

    /**
     * The duration is in milliseconds, counted as frames at 60 frames a second.
     */
    public void setDuration(int duration) {
        // Example: 500 ms gives 30 frames, and anything under 17 ms still gives 1.
        durationFrames = Math.max(duration * 60 / 1000, 1);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setXRange(float min, float max, boolean randomSign) {
        ranges[0] = new float[]{min, max, randomSign ? 1 : 0};
    }

    public void setYRange(float min, float max, boolean randomSign) {
        ranges[1] = new float[]{min, max, randomSign ? 1 : 0};
    }

    public void setZRange(float min, float max, boolean randomSign) {
        ranges[2] = new float[]{min, max, randomSign ? 1 : 0};
    }

    public void setTouchPoint(float x, float y) {
        touchX = x;
        touchY = y;
    }
}
