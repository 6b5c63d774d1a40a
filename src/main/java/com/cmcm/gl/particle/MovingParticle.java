/*
 * Drives one grid Particle as a sprite moving away from the origin. The constructor gives it a
 * random uniform scale below one, a square size and a velocity drawn from the owning system's
 * ranges. Each update call is one step: velocity damps by 0.98, vy also gains -0.05, the position
 * goes to the sprite, age grows by one, alpha fades near the end, and the particle dies once age
 * exceeds lifetime. reset puts it back at the origin with fresh velocity and full alpha.
 */
package com.cmcm.gl.particle;

public class MovingParticle {
    private boolean alive;
    private float age;
    private float lifetime;
    private float vx;
    private float vy;
    private float vz;
    private float fadeStart;
    private Particle sprite;
    final ParticleSystem system;
    private float x;
    private float y;
    private float z;

    public MovingParticle(ParticleSystem system, Particle s, float size, float life) {
        this.system = system;
        this.alive = true;
        this.age = 0.0F;
        this.lifetime = life;
        this.x = 0.0F;
        this.y = 0.0F;
        this.z = 0.0F;
        this.vx = 0.0F;
        this.vy = 0.0F;
        this.vz = 0.0F;
        this.fadeStart = 0.8F;
        this.sprite = s;
        float scale = (float) Math.random();
        this.sprite.setScaleX(scale);
        this.sprite.setScaleY(scale);
        this.sprite.setScaleZ(scale);
        this.sprite.setWidth(size);
        this.sprite.setHeight(size);
        this.randomizeVelocity();
    }

    private void randomizeVelocity() {
        // x velocity comes from lifeRange, y from velocityRange and z from sizeRange, each sampled
        // anew.
        this.vx = this.system.lifeRange.nextValue();
        this.vy = this.system.velocityRange.nextValue();
        this.vz = this.system.sizeRange.nextValue();
    }

    public void setPosition(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.randomizeVelocity();
        this.sprite.setPositionX(this.x);
        this.sprite.setPositionY(this.y);
        this.sprite.setPositionZ(this.z);
        this.sprite.setAlpha(255.0F);
    }

    public void setColor(int color) {
        this.sprite.setColor(color);
    }

    public void setSize(float size) {
        this.sprite.setWidth(size);
        this.sprite.setHeight(size);
    }

    public void setAlive(boolean isAlive) {
        // Only a change of state does anything, so reviving a dead particle restarts its age while
        // a live one keeps it.
        if (isAlive != this.alive) {
            this.sprite.setVisible(isAlive);
            this.alive = isAlive;
            if (this.alive) {
                this.age = 0.0F;
            }
        }

    }

    public boolean isAlive() {
        return this.alive;
    }

    public boolean update(long dt) {
        boolean result = false;
        // Example: vy 2 becomes (2 - 0.05) * 0.98 = 1.911 after one step. dt is not read; age
        // counts calls.
        this.vx *= 0.98F;
        this.x = this.x + this.vx;
        this.vy += -0.05F;
        this.vy *= 0.98F;
        this.y = this.y + this.vy;
        this.vz *= 0.98F;
        this.z = this.z + this.vz;
        this.sprite.setPositionX(this.x);
        this.sprite.setPositionY(this.y);
        this.sprite.setPositionZ(this.z);
        this.sprite.markVertexDirty();
        this.age += 1;
        float life = this.age / this.lifetime;
        // Fades out over the last part of the lifetime, after the fadeStart fraction has passed.
        float fade = (life - this.fadeStart) / (1.0F - this.fadeStart);
        // With fadeStart 0.8, life 0.9 gives fade 0.5 and alpha 127.5.
        if (fade > 0.0F) {
            this.sprite.setAlpha((1.0F - fade) * 255.0F);
        }

        // With lifetime 187.5, the 188th update is the first where age exceeds it, and the
        // particle dies.
        if (this.age > this.lifetime) {
            this.setAlive(false);
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    public void reset() {
        this.setPosition(0.0F, 0.0F, 0.0F);
    }
}
