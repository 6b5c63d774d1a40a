/*
 * Holds the settings shared by the particles of an effect: three Range generators that
 * MovingParticle samples for its velocity, a color palette, a maxParticles value, and
 * particleList, the MovingParticle objects that subclasses fill. The constructor passes count and
 * the vertex color flag up and turns lighting off. Most setters forward to one Range: the
 * three-argument forms set base, spread and sign together, the RangeValues forms copy all three,
 * and the single-value forms change one. The palette is set directly or sampled as 16 pixels from
 * a bitmap resource loaded with FrameController's context.
 */
package com.cmcm.gl.particle;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.scene.controller.FrameController;
import com.cmcm.gl.scene.util.BitmapLoader;

import java.util.ArrayList;

public class ParticleSystem extends Particle3DEffect {
    protected final Range lifeRange = new Range();
    protected final Range velocityRange = new Range();
    protected final Range sizeRange = new Range();
    /**
     * One entry by default; BurstParticleSystem cycles through this array by particle index.
     */
    protected int[] colors = new int[]{-1};
    /**
     * Read by BurstParticleSystem to set particle lifetime; setMaxParticles accepts only positive
     * values.
     */
    protected int maxParticles = 3000;
    protected ArrayList particleList = new ArrayList();

    public ParticleSystem(int count, boolean hasVertexColor) {
        super(count, hasVertexColor);
        this.setLit(Boolean.valueOf(false));
    }


    public void setLifeRange(float base, float variance, boolean randomSign) {
        this.lifeRange.setBase(base);
        this.lifeRange.setSpread(variance);
        this.lifeRange.setRandomSign(randomSign);
    }

    public void setLifeRange(RangeValues range) {
        this.lifeRange.copyFrom(range);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    // Samples a 4x4 grid of pixels from the inner part of the bitmap.
    protected int[] sampleColors(Bitmap bitmap) {
        int[] colors = null;
        // A null or recycled bitmap yields null, and setColorsFromResource stores that null as the
        // palette.
        if (bitmap != null && !bitmap.isRecycled()) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Samples fall at 1/6 to 4/6 of each side. Example: a 120x60 bitmap gives x 20, 40,
            // 60, 80 and y 10, 20, 30, 40, stored column by column at index x*4 + y.
            int dx = width / 6;
            int dy = height / 6;
            colors = new int[16];
            int index = 0;

            for (int x = 0; x < 4; ++x) {
                for (int y = 0; y < 4; ++y) {
                    colors[index] = bitmap.getPixel((x + 1) * dx, (y + 1) * dy);
                    ++index;
                }
            }
        }

        return colors;
    }


    public void setLifeBase(float base) {
        this.lifeRange.setBase(base);
    }

    public void setVelocityRange(float base, float variance, boolean randomSign) {
        this.velocityRange.setBase(base);
        this.velocityRange.setSpread(variance);
        this.velocityRange.setRandomSign(randomSign);
    }

    public void setVelocityRange(RangeValues range) {
        this.velocityRange.copyFrom(range);
    }

    public void setLifeRandomSign(boolean randomSign) {
        this.lifeRange.setRandomSign(randomSign);
    }

    public void setVelocityBase(float base) {
        this.velocityRange.setBase(base);
    }

    public void setSizeRange(float base, float variance, boolean randomSign) {
        this.sizeRange.setBase(base);
        this.sizeRange.setSpread(variance);
        this.sizeRange.setRandomSign(randomSign);
    }

    public void setMaxParticles(int maxParticles) {
        if (maxParticles > 0) {
            this.maxParticles = maxParticles;
        }

    }

    public void setSizeRange(RangeValues range) {
        this.sizeRange.copyFrom(range);
    }

    public void setVelocityRandomSign(boolean randomSign) {
        this.velocityRange.setRandomSign(randomSign);
    }

    public void setSizeBase(float base) {
        this.sizeRange.setBase(base);
    }

    public void setColorsFromResource(int resId) {
        Bitmap bitmap = BitmapLoader.load(FrameController.getContext(), resId);
        int[] colors = this.sampleColors(bitmap);
        this.setColors(colors);
    }

    public void setSizeRandomSign(boolean randomSign) {
        this.sizeRange.setRandomSign(randomSign);
    }

    public void setLifeVariance(float variance) {
        this.lifeRange.setSpread(variance);
    }

    public void setVelocityVariance(float variance) {
        this.velocityRange.setSpread(variance);
    }

    public void setSizeVariance(float variance) {
        this.sizeRange.setSpread(variance);
    }
}
