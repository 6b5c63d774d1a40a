/*
 * Plays a one-shot burst. start marks it running and, on first use, creates one MovingParticle per
 * grid particle, later only reviving and resetting them, giving each a palette color in turn. Each
 * update, after the superclass step, steps every live particle, invalidates while any survive, and
 * marks the system stopped once none do; render draws nothing while stopped. stopped starts true,
 * so nothing moves or draws until start is called.
 */
package com.cmcm.gl.particle;

import android.os.SystemClock;

import java.util.Iterator;

public class BurstParticleSystem extends ParticleSystem {
    private boolean stopped = true;
    /**
     * Passed to each MovingParticle as its width and height.
     */
    private float spawnRadius = 32;

    public BurstParticleSystem(int burstCount, float spawnRadius) {
        super(burstCount, true);
        this.spawnRadius = spawnRadius;
    }

    @Override
    public void update() {
        super.update();
        if (!stopped) {
            boolean anyParticlesAlive = false;
            long t = SystemClock.uptimeMillis();
            Iterator i = particleList.iterator();
            while (i.hasNext()) {
                MovingParticle p = (MovingParticle) i.next();
                if (p.isAlive()) {
                    // Particles that died earlier are skipped, so the burst ends once every
                    // particle has outlived its lifetime.
                    boolean alive = p.update(t);
                    if (alive) {
                        anyParticlesAlive = true;
                    }
                }
            }

            if (anyParticlesAlive) {
                invalidate();
            } else {
                stopped = true;
                onStopped();
            }
        }
    }

    private void onStopped() {
    }

    @Override
    public void render() {
        if (!stopped) {
            super.render();
        }
    }

    public void start() {
        stopped = false;
        // colors needs at least one entry, since each particle takes colors[i % Ncolors]; with
        // three colors, particles 0, 3 and 6 share the first.
        int Ncolors = colors.length;
        // The first start creates one MovingParticle per grid particle; later starts revive and
        // reposition the same ones.
        if (particleList.size() == 0) {
            for (int i = 0; i < getCount(); i++) {
                Particle s = getParticle(i);
                // Each particle lives maxParticles / 16 updates, 187.5 for the default 3000.
                MovingParticle p = new MovingParticle(this, s, spawnRadius, maxParticles / 16.0F);
                p.setAlive(true);
                p.reset();
                int c = colors[i % Ncolors];
                p.setColor(c);
                particleList.add(p);
            }
        } else {
            int i = 0;
            int c;
            for (int Nparticles = particleList.size(); i < Nparticles; i++) {
                MovingParticle p = (MovingParticle) particleList.get(i);
                p.setAlive(true);
                p.reset();
                c = colors[i % Ncolors];
                p.setColor(c);
            }
        }

    }

    public boolean isRunning() {
        return !stopped;
    }
}
