/*
 * Fires one-shot bursts from a fixed pool of MovingParticle objects that are all created dead at
 * construction. spawn and emit revive dead particles at a point. Each update advances the live
 * ones with the uptime clock until none reports itself active. After that, update and draw skip
 * their work until the next spawn. The finished flag is the state they share: spawn clears it and
 * update sets it.
 */
package com.cmcm.gl.particle;

import android.os.SystemClock;

import java.util.ArrayList;

public class BurstParticleEmitter extends TexturedParticleEmitter {
    private final int maxCount;
    private int colorIndex = 0;
    private float particleLife = 100;
    private boolean finished = false;

    public BurstParticleEmitter(int particleCount, float particleLife) {
        // The pool holds particleCount * 180 particles and each emit revives up to particleCount
        // of them, with a cap of 3000. For example, 10 gives a pool of 1800 and bursts of 10.
        this(particleCount * 60 * 3, particleLife, particleCount, 3000);
    }

    public BurstParticleEmitter(int particleCount, float particleLife, int maxParticlePerUpdate, int maxParticles) {
        super(particleCount, true);
        // Caps the per-emit count at 2000, whatever the caller passes.
        if (maxParticlePerUpdate > 2000) maxParticlePerUpdate = 2000;
        maxCount = maxParticlePerUpdate;
        setMaxParticles(maxParticles);
        this.particleLife = particleLife;
        initParticles();
    }

    private void initParticles() {
        finished = false;
        int usedColors = colors.length;
        // Fills the pool only when it is empty. Colours cycle by index, so a palette of 3 gives
        // particles 0, 1, 2, 0, 1 and so on.
        if (particles.size() == 0) {
            for (int i = 0; i < getCount(); i++) {
                MovingParticle particle = new MovingParticle(this, getParticle(i), sizeRange.nextValue(), particleLife);
                particle.setAlive(false);
                particle.setColor(colors[i % usedColors]);
                particles.add(particle);
            }
        }
    }

    private void onFinish() {
    }

    @Override
    public void update() {
        // The base update runs on every call, even after the burst has finished.
        super.update();
        if (finished) return;
        long epoch = SystemClock.uptimeMillis();
        boolean active = false;
        for (MovingParticle particle : (ArrayList<MovingParticle>) particles) {
            if (particle.isAlive()) {
                // Only a live particle whose update returns true keeps the burst running. With no
                // live particles at all, the burst finishes on the first update.
                if (particle.update(epoch)) active = true;
            }
        }
        if (active) {
            invalidate();
        } else {
            finished = true;
            onFinish();
        }
    }

    public void spawn(float x, float y, float z, int count) {
        int spawned = 0;
        // Revives the first count dead particles in list order, or fewer if fewer are dead.
        // colorIndex persists across calls, so the palette keeps cycling from one burst to the
        // next.
        for (int i = 0; i < particles.size(); i++) {
            if (spawned >= count) break;
            MovingParticle particle = (MovingParticle) particles.get(i);
            if (particle.isAlive()) continue;
            spawned++;
            particle.setAlive(true);
            particle.setColor(colors[colorIndex % colors.length]);
            particle.setSize(sizeRange.nextValue());
            colorIndex++;
            particle.setPosition(x, y, z);
        }
        // Cleared even when nothing was revived, so the next update checks the pool again and sets
        // finished if nothing is alive.
        finished = false;
        invalidate();
    }

    public void emit(float x, float y, float z) {
        spawn(x, y, z, maxCount);
    }

    @Override
    public void draw() {
        // Once finished, nothing is drawn until spawn clears the flag.
        if (finished) return;
        super.draw();
    }
}
