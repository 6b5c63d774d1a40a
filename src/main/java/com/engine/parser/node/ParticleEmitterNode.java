/*
 * Runs a pool of maximum particles in a ParticleGrid, with parallel arrays holding each particle's
 * velocity, age and life by index. Every particle starts hidden with age and life 0, so the first
 * onPrepare finds them all dead and spawns them, all at once with loop or one by one without it.
 * Each pass moves a live particle by its velocity, so speed is in units per frame. The setters
 * affect only particles spawned after the call.
 */
package com.engine.parser.node;

import android.opengl.GLES20;

import com.cmcm.gl.particle.Particle;
import com.cmcm.gl.particle.ParticleGrid;
import com.engine.parser.function.ThemeManager;

import java.util.Map;
import java.util.Random;

/**
 * The ParticleEmitter element: up to maximum sprites fly out of the node's origin at a random
 * angle, speed and size, each living a number of frames, optionally fading out.
 */
public class ParticleEmitterNode extends TexturedSceneObject {
    private static final Random RANDOM = new Random();
    private final ParticleGrid grid;
    private final int maximum;
    private final float[] velocityX;
    private final float[] velocityY;
    private final int[] age;
    private final int[] life;
    private float minAngle = 0;
    private float maxAngle = 360;
    private float minSpeed = 1;
    private float maxSpeed = 3;
    private float minSize;
    private float maxSize;
    private boolean fadeOut = true;
    private boolean randomDirection;
    private boolean loop = true;
    private boolean blendAdditive;
    private int[] colors = {-1};
    private int lifeFrames;

    /**
     * survivalDuration is in milliseconds and becomes a life in frames at 60 frames a second.
     */
    public ParticleEmitterNode(ThemeManager tm, int maximum, int survivalDuration, float size) {
        // A zero or negative maximum is raised to one so the grid and the arrays below are never
        // empty.
        super(tm, new ParticleGrid(Math.max(maximum, 1)));
        this.grid = (ParticleGrid) node;
        this.maximum = Math.max(maximum, 1);
        this.minSize = size;
        this.maxSize = size;
        // For example 1500 ms gives 1500 * 60 / 1000 = 90 frames; anything under 17 ms rounds down
        // to 0 and is raised to 1.
        this.lifeFrames = Math.max(survivalDuration * 60 / 1000, 1);
        velocityX = new float[this.maximum];
        velocityY = new float[this.maximum];
        age = new int[this.maximum];
        life = new int[this.maximum];
        for (int i = 0; i < this.maximum; i++) {
            grid.getParticle(i).setVisible(false);
        }
    }

    public static ParticleEmitterNode applyEmitterAttributes(Map attributes, ParticleEmitterNode node) {
        TexturedSceneObject.applyTextureAttributes(attributes, node);
        return node;
    }

    /**
     * Uniform in [a, b); with a greater than b the result falls in (b, a], and equal bounds always
     * return a.
     */
    private static float between(float a, float b) {
        return a + RANDOM.nextFloat() * (b - a);
    }

    private void spawn(int i) {
        Particle particle = grid.getParticle(i);
        double angle = Math.toRadians(between(minAngle, maxAngle));
        float speed = between(minSpeed, maxSpeed);
        // Angles are measured from straight up; a random direction mirrors half of them.
        float sign = randomDirection && RANDOM.nextBoolean() ? -1 : 1;
        // At 30 degrees and speed 2, vx = 2 * sin 30 = 1 and vy = 2 * cos 30 ≈ 1.73; at 90 degrees
        // all motion is along x.
        velocityX[i] = (float) Math.sin(angle) * speed * sign;
        velocityY[i] = (float) Math.cos(angle) * speed;
        age[i] = 0;
        // Life is copied at spawn, so setLifeFrames reaches only particles spawned later.
        life[i] = lifeFrames;
        float size = between(minSize, maxSize);
        particle.setWidth(size);
        particle.setHeight(size);
        particle.setPositionX(0);
        particle.setPositionY(0);
        // An empty colors array makes nextInt throw IllegalArgumentException.
        particle.setColor(colors[RANDOM.nextInt(colors.length)]);
        particle.setAlpha(255);
        particle.setVisible(true);
    }

    /**
     * Moves every live particle one frame. With loop the whole set is emitted again once all have
     * died; without it each particle is respawned as soon as it dies.
     */
    @Override
    public void onPrepare() {
        boolean allDead = true;
        for (int i = 0; i < maximum; i++) {
            Particle particle = grid.getParticle(i);
            // With fadeOut and life 90, age 1 gives alpha 255 * 89 / 90 ≈ 252; age 90 gives 0, and
            // the next pass finds the particle dead.
            if (age[i] < life[i]) {
                allDead = false;
                age[i]++;
                particle.setPositionX(particle.getPositionX() + velocityX[i]);
                particle.setPositionY(particle.getPositionY() + velocityY[i]);
                if (fadeOut) {
                    particle.setAlpha(255f * (life[i] - age[i]) / life[i]);
                }
            } else if (!loop) {
                // Respawning in the same pass keeps the pool full, so emission is continuous.
                spawn(i);
            } else {
                // With loop on, a dead particle stays hidden until all the others have died too.
                particle.setVisible(false);
            }
        }
        // A particle reaching its life in this pass still counted as alive, so the new burst comes
        // on the pass after the last one dies.
        if (loop && allDead) {
            for (int i = 0; i < maximum; i++) {
                spawn(i);
            }
        }
    }

    @Override
    public void drawNode() {
        if (blendAdditive) {
            // Additive blending adds each sprite onto what is already drawn, so overlapping
            // particles brighten.
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        }
        super.drawNode();
        if (blendAdditive) {
            // Blending is reset to ONE, ONE_MINUS_SRC_ALPHA, whatever it was before this draw.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
    }

    public void setMinAngle(float minAngle) {
        this.minAngle = minAngle;
    }

    public void setMaxAngle(float maxAngle) {
        this.maxAngle = maxAngle;
    }

    public void setMinSpeed(float minSpeed) {
        this.minSpeed = minSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setMinSize(float minSize) {
        this.minSize = minSize;
    }

    public void setMaxSize(float maxSize) {
        this.maxSize = maxSize;
    }

    public void setFadeOut(boolean fadeOut) {
        this.fadeOut = fadeOut;
    }

    public void setRandomDirection(boolean randomDirection) {
        this.randomDirection = randomDirection;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setBlendAdditive(boolean blendAdditive) {
        this.blendAdditive = blendAdditive;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    /**
     * Unlike the constructor, this does not clamp; a value of 0 or less leaves each spawned
     * particle dead on its next pass.
     */
    public void setLifeFrames(int lifeFrames) {
        this.lifeFrames = lifeFrames;
    }
}
