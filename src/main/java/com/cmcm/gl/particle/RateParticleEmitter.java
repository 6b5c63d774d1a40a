/*
 * Emits particles at a steady rate for a set duration from a fixed pool of MovingParticle objects.
 * The constructor builds the pool dead through reset. Each update adds one to an accumulator and
 * starts dead particles as the accumulator passes multiples of emitInterval. It then advances the
 * live particles with the uptime clock. Once the end time set by setDuration has passed, no new
 * particles start. When no live particle reports itself active after that, finished is set and
 * update stops advancing or invalidating.
 */
package com.cmcm.gl.particle;

import android.os.SystemClock;

import java.util.ArrayList;

public class RateParticleEmitter extends TexturedParticleEmitter {
    private float emitInterval;
    private int emitIndex = 0;
    private float particleLife = 100f;
    private float emitAccumulator = 0;
    private boolean durationElapsed = false;
    private long endTime = 0;
    private boolean finished = false;

    public RateParticleEmitter(int particleCount, float particleLife, int emitRate, int maxParticles) {
        super(particleCount, true);
        setEmitRate(emitRate);
        setMaxParticles(maxParticles);
        this.particleLife = particleLife;
        reset();
    }

    public static RateParticleEmitter create(int emitPerSecond, int timespan, float particleLife) {
        // Pool size is rate times seconds rounded up, e.g. 30/s over 500 ms gives 15; emission
        // ends once the timespan has passed.
        int maxParticles = (int) Math.ceil(emitPerSecond * timespan / 1000f);
        RateParticleEmitter emitter = new RateParticleEmitter(maxParticles, particleLife, emitPerSecond, maxParticles);
        emitter.setDuration(timespan);
        return emitter;
    }

    private void onFinish() {
    }

    @Override
    public void update() {
        super.update();
        long epoch = SystemClock.uptimeMillis();
        // An endTime of 0 means setDuration was never called, so emission never ends.
        if (endTime != 0 && epoch > endTime) {
            durationElapsed = true;
        }
        // The accumulator counts update calls. With emitInterval 2.08, the third update makes it
        // 3, floor(3 / 2.08) is 1, one particle starts, and 0.92 carries over.
        emitAccumulator += 1;
        float count = emitAccumulator;
        if (!durationElapsed && count > emitInterval) {
            count = (float) Math.floor(count / emitInterval);
            int sparkCount = 0;
            for (int i = 0; i < particles.size(); i++) {
                if (sparkCount >= count) break;
                MovingParticle particle = (MovingParticle) particles.get(i);
                if (particle.isAlive()) continue;
                sparkCount++;
                particle.setAlive(true);
                particle.setColor(colors[emitIndex % colors.length]);
                particle.setSize(sizeRange.nextValue());
                emitIndex++;
                // Each particle started removes one interval. When no dead particle is free, the
                // accumulator keeps growing, and a later update starts several particles at once.
                emitAccumulator -= emitInterval;
                particle.reset();
            }
        }
        boolean active = false;
        // Particles keep updating until the duration has elapsed and the pool has gone idle. From
        // then on this block is skipped entirely.
        if (!durationElapsed || !finished) {
            for (MovingParticle particle : (ArrayList<MovingParticle>) particles) {
                if (particle.isAlive()) {
                    if (particle.update(epoch)) {
                        active = true;
                    }
                }
            }
            if (durationElapsed && !active) {
                finished = true;
                onFinish();
            } else {
                invalidate();
            }
        }
    }

    public void setDuration(long duration) {
        // The end time counts from this call. Calling it again restarts emission and clears
        // finished.
        endTime = SystemClock.uptimeMillis() + duration;
        durationElapsed = false;
        finished = false;
    }

    public void setEmitRate(int rate) {
        // The interval is measured in update calls: 1000 / rate / 16. For example, rate 30 gives
        // about 2.08, so one particle starts on roughly every second or third update.
        emitInterval = 1000f / rate / 16f;
    }

    public void reset() {
        finished = false;
        int usedColors = colors.length;
        // The first call builds a dead pool. Later calls revive and reset every pooled particle at
        // once, reassign colours in pool order and draw new sizes.
        if (particles.size() == 0) {
            for (int i = 0; i < getCount(); i++) {
                MovingParticle particle = new MovingParticle(this, getParticle(i), sizeRange.nextValue(), particleLife);
                particle.setAlive(false);
                particle.setColor(colors[i % usedColors]);
                particles.add(particle);
            }
        } else {
            int count = particles.size();
            for (int i = 0; i < count; i++) {
                MovingParticle particle = (MovingParticle) particles.get(i);
                particle.setAlive(true);
                particle.reset();
                particle.setColor(colors[i % usedColors]);
                particle.setSize(sizeRange.nextValue());
            }
        }
    }
}
