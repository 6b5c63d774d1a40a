/*
 * Checks the particle emitters by their visible effects after a counted number of updates: live
 * counts, positions, alpha and the floats written into vertex buffers. The burst and rate cases
 * advance time by calling update, and the rate case also moves the Robolectric clock to pass its
 * timespan. The grid and triangle cases check what updateParticles writes. The circle case checks
 * when emit reuses a burst instead of adding one.
 */
package com.cmcm.gl.particle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cmcm.gl.texture.RenewableTexture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ParticleEmittersTest {

    @Before
    public void setUp() {
        RenewableTexture.init();
    }

    /**
     * Counts the emitter's particles whose isAlive is true, casting each entry of particles to
     * MovingParticle.
     */
    private static int alive(TexturedParticleEmitter emitter) {
        int alive = 0;
        for (Object p : emitter.particles) {
            if (((MovingParticle) p).isAlive()) alive++;
        }
        return alive;
    }

    @Test
    public void burstAndRateEmittersSpawnMoveAndFade() {
        // The test expects 500 to come back as maxParticles and each emit to give 2 live
        // particles.
        BurstParticleEmitter burst = new BurstParticleEmitter(10, 50f, 2, 500);
        assertEquals(500, ((ParticleSystem) burst).maxParticles);
        burst.setSizeRange(8f, 0f, false);
        burst.emit(5, 6, 0);
        assertEquals(2, alive(burst));
        Particle sprite = burst.getParticle(0);
        assertEquals(8f, sprite.getWidth(), 0f);
        assertEquals(6f, sprite.getPositionY(), 0f);
        burst.update();
        // Emitting at (5, 6) places the sprite at y 6, and a single update must move it below
        // that.
        assertTrue(sprite.getPositionY() < 6f);
        // A particle lives particleLife (50) updates; the last fifth fades out.
        for (int i = 0; i < 44; i++) burst.update();
        // 45 updates is past 40, four fifths of the 50-update life, so the fade has begun and
        // alpha lies strictly between 0 and 255.
        assertTrue(sprite.getAlpha() < 255f && sprite.getAlpha() > 0f);
        for (int i = 0; i < 5; i++) burst.update();
        // 1 + 44 + 5 = 50 updates still leave both particles alive; the 51st kills them and hides
        // the sprite.
        assertEquals(2, alive(burst));
        burst.update();
        assertEquals(0, alive(burst));
        assertFalse(sprite.isVisible());

        RateParticleEmitter rate = RateParticleEmitter.create(100, 500, 4f);
        assertEquals(0, alive(rate));
        rate.update();
        int first = alive(rate);
        for (int i = 0; i < 9; i++) rate.update();
        // Ten updates must raise the live count above what the first update produced.
        assertTrue(first > 0 && alive(rate) > first);
        // Emission ends with the timespan and starts again with a new duration.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        for (int i = 0; i < 10; i++) rate.update();
        // After the clock moves 600 ms, ten updates must leave nothing alive; setDuration then
        // lets a single update emit again.
        assertEquals(0, alive(rate));
        rate.setDuration(500);
        rate.update();
        assertTrue(alive(rate) > 0);
    }

    @Test
    public void gridAndTriangleEmitterWriteParticlesIntoTheirBuffers() {
        ParticleGrid grid = new ParticleGrid(2);
        Particle p = grid.getParticle(1);
        p.setWidth(10);
        p.setHeight(4);
        p.setPositionX(100);
        // Alpha 127.5 on the 0..255 scale is 0.5, the colour alpha checked below.
        p.setAlpha(127.5f);
        grid.updateParticles();
        // Width 10 at x 100 puts vertex 0 at 100 + 10 / 2 = 105, and height 4 puts vertex 3 at y 4
        // / 2 = 2.
        assertEquals(105f, grid.getPoints().getX(p.vertexIndex0), 0f);
        assertEquals(2f, grid.getPoints().getY(p.vertexIndex3), 0f);
        // Colours are premultiplied by the particle alpha.
        assertEquals(0.5f, grid.getVertices().colors().getBuffer().get(p.vertexIndex0 * 4 + 3), 1e-3f);

        TriangleParticleEmitter triangles = new TriangleParticleEmitter(1);
        TriangleParticle t = triangles.getParticle(0);
        t.setOffset0(1, 0, 0);
        t.setPositionX(10);
        triangles.updateParticles();
        // Offset x 1 plus position x 10 gives vertex x 11.
        assertEquals(11f, triangles.getPoints().getX(0), 0f);
        t.setColor(0xff00ff00);
        triangles.updateParticles();
        // After setColor and updateParticles the colour buffer is no longer dirty, and its first
        // float for 0xff00ff00 is 0.
        assertFalse(triangles.getVertices().colors().isDirty());
        assertEquals(0f, triangles.getVertices().colors().getBuffer().get(0), 0f);
    }

    @Test
    public void circleEmitterReusesOnlyDeadBursts() {
        CircleParticleEmitter emitter = new CircleParticleEmitter(3, 10f);
        emitter.setInitialParams(2f, 0f, false);
        emitter.emit(50, 60);
        CircleParticle first = (CircleParticle) emitter.getChildren().get(0);
        assertEquals(50f, first.getPosition().x, 0f);
        Particle sprite = first.getParticle(0);
        first.update();
        // After one update the sprite is at x 2 while its burst sits at x 50, so sprite positions
        // are relative to the burst.
        assertEquals(2f, sprite.getPositionX(), 1e-4f);
        assertTrue(sprite.getAlpha() < 255f);

        emitter.emit(0, 0);
        // While the first burst is still live, a second emit adds a new burst rather than reusing
        // it.
        assertEquals(2, emitter.getChildren().size());
        assertNotSame(first, emitter.getChildren().get(1));
        for (int i = 0; i < 10; i++) first.update();
        assertTrue(first.isDead());
        emitter.emit(7, 8);
        assertEquals(2, emitter.getChildren().size());
        // Once first is dead after eleven updates, emit reuses it at index 0 without growing the
        // list, revives it and moves it to (7, 8).
        assertSame(first, emitter.getChildren().get(0));
        assertFalse(first.isDead());
        assertEquals(7f, first.getPosition().x, 0f);
    }
}
