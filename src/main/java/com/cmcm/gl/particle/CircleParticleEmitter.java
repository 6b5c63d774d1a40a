/*
 * Emits CircleParticle children on an Object3d and reuses dead ones. emit either revives the last
 * dead particle or builds a new CircleParticle. A new one receives this emitter's count, lifetime,
 * region, the three RangeValues objects and the colour array, and is added as a child. Either way
 * the particle is reset and moved to the given x and y. Call the setters, setColors and
 * initCircleTexture before emitting: a particle receives these values only when it is created.
 */
package com.cmcm.gl.particle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.cmcm.gl.engine.scene.controller.FrameController;
import com.cmcm.gl.scene.util.BitmapLoader;
import com.cmcm.gl.scene.object3d.Object3d;
import com.cmcm.gl.texture.ReloadableBitmapTexture;

import java.util.ArrayList;

public class CircleParticleEmitter extends Object3d {
    private final float lifetime;
    /**
     * The default palette is a single ARGB value of -1, which is opaque white.
     */
    protected int[] colors = new int[]{
            -1,
    };
    /**
     * The particle count handed to each new CircleParticle, not the number of particles in the
     * list, which grows with every emit that finds no dead particle.
     */
    private final int count;
    private ArrayList particles = new ArrayList();
    RangeValues initialParams = new RangeValues();
    RangeValues spawnParams = new RangeValues();
    RangeValues motionParams = new RangeValues();

    public CircleParticleEmitter(int particleCount, float lifetimePerParticle) {
        this.count = particleCount;
        this.lifetime = lifetimePerParticle;
    }

    private Bitmap createCircleBitmap() {
        // The bitmap is 32x32 with a white anti-aliased circle of radius 16 centred at (16, 16),
        // so the disc touches all four edges and the corners stay transparent.
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xffffffff);
        canvas.drawCircle(16, 16, 16, paint);
        return bitmap;
    }

    public void setInitialParams(float initial, float spread, boolean active) {
        this.initialParams.base = initial;
        this.initialParams.variance = spread;
        this.initialParams.randomSign = active;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    protected int[] sampleColors(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) return null;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Samples a 4x4 grid at 1/6 to 4/6 of each side. For example, a 120x120 bitmap is read at
        // x and y of 20, 40, 60 and 80, with the x value fixed over each run of four entries. A
        // null or recycled bitmap yields null.
        int stepW = w / 6;
        int stepH = h / 6;
        int xMax = 4;
        int yMax = 4;
        int[] colors = new int[xMax * yMax];
        int count = 0;
        for (int i = 0; i < xMax; i++) {
            for (int j = 0; j < yMax; j++) {
                int color = bitmap.getPixel((i + 1) * stepW, (j + 1) * stepH);
                colors[count] = color;
                count++;
            }
        }

        return colors;
    }

    /**
     * Scans every particle, so the last dead one in list order is reused; a new particle is created
     * only when none is dead.
     */
    public void emit(float x, float y) {
        int count = particles.size();
        // reuse the last particle that reports dead, otherwise create a new one
        CircleParticle reusable = null;
        for (int i = 0; i < count; i++) {
            CircleParticle particle = (CircleParticle) particles.get(i);
            if (particle.isDead()) {
                reusable = particle;
            }
        }
        if (reusable == null) {
            reusable = new CircleParticle(this.count, lifetime);
            // The region is passed on only when one is set; otherwise the particle keeps its own.
            if (getRegion() != null) {
                reusable.setRegion(getRegion());
            }
            reusable.setSpawnParams(spawnParams);
            reusable.setInitialParams(initialParams);
            reusable.setMotionParams(motionParams);
            // New particles get the array held at this moment, so a later setColors does not reach
            // particles that already exist.
            reusable.setColors(colors);
            particles.add(reusable);
            addChild(reusable);
        }
        // x and y are written after reset(), so the emit point is what remains. z is left as
        // reset() or earlier use set it.
        reusable.reset();
        reusable.getPosition().x = x;
        reusable.getPosition().y = y;
    }

    public void setSpawnParams(float spawn, float spread, boolean active) {
        spawnParams.base = spawn;
        spawnParams.variance = spread;
        spawnParams.randomSign = active;
    }

    public void loadColorsFromResource(int resId) {
        // A null bitmap makes sampleColors return null, and setColors stores that null as the
        // palette.
        Bitmap bitmap = BitmapLoader.load(FrameController.getContext(), resId);
        setColors(sampleColors(bitmap));
    }

    public void setMotionParams(float motion, float spread, boolean active) {
        motionParams.base = motion;
        motionParams.variance = spread;
        motionParams.randomSign = active;
    }

    public void initCircleTexture() {
        // Without this call the emitter has no round sprite texture. The bitmap is rebuilt on
        // every call.
        ReloadableBitmapTexture texture = new ReloadableBitmapTexture(createCircleBitmap());
        setTexture(texture);
    }
}
