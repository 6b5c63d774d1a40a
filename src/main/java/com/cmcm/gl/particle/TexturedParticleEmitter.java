/*
 * Base for textured ParticleSystem emitters. It holds six Range groups (initial, spawn, motion,
 * scale, colour and fade), a colour palette and the particles list that subclasses fill. Each
 * group has a combined setter for base, spread and random sign, single-field setters, and a setter
 * for a ParticleModifier. All of these only write into the Range objects. The palette comes from
 * setColors or from sampling a bitmap resource.
 */
package com.cmcm.gl.particle;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.scene.controller.FrameController;
import com.cmcm.gl.scene.util.BitmapLoader;

import java.util.ArrayList;

/**
 * Holds six parameter sets, each with a value, a spread, a flag and a modifier, plus colours and a
 * particle cap; starts with lighting off.
 */
public class TexturedParticleEmitter extends ParticleSystem {
    /**
     * The Range objects are final and are changed in place, so anything holding one of them sees
     * later setter calls.
     */
    protected final Range initialParams = new Range();
    protected final Range spawnParams = new Range();
    protected final Range motionParams = new Range();
    protected final Range scaleParams = new Range();
    protected final Range colorParams = new Range();
    protected final Range fadeParams = new Range();
    /**
     * Subclasses pick palette entries by index modulo length, so colours cycle; three entries give
     * 0, 1, 2, 0. The default is the single ARGB value -1, which is opaque white.
     */
    protected int[] colors = new int[]{-1};
    /**
     * Raw list filled by subclasses, which cast its entries to MovingParticle.
     */
    protected ArrayList particles = new ArrayList();

    public TexturedParticleEmitter(int count, boolean hasVertexColor) {
        super(count, hasVertexColor);
        // Lighting is switched off for every emitter built on this class.
        setLit(Boolean.valueOf(false));
    }

    /**
     * The combined setters overwrite all three fields. The boolean goes to the Range's random-sign
     * setting.
     */
    public void setInitialParams(float initial, float spread, boolean active) {
        initialParams.setBase(initial);
        initialParams.setSpread(spread);
        initialParams.setRandomSign(active);
    }

    public void setInitialModifier(ParticleModifier modifier) {
        initialParams.setModifier(modifier);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    protected int[] sampleColors(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) return null;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Samples a 4x4 grid at 1/6 to 4/6 of each side. For a 60x60 bitmap, x and y are 10, 20,
        // 30 and 40. A bitmap narrower than 6 pixels gives a step of 0, so every sample on that
        // axis is at 0.
        int stepW = w / 6;
        int stepH = h / 6;
        int xMax = 4;
        int yMax = 4;
        int[] colors = new int[xMax * yMax];
        int count = 0;
        for (int i = 0; i < xMax; i++) {
            for (int j = 0; j < yMax; j++) {
                // The outer loop runs over x, so entries 0 to 3 share x = stepW and differ in y.
                int color = bitmap.getPixel((i + 1) * stepW, (j + 1) * stepH);
                colors[count] = color;
                count++;
            }
        }

        return colors;
    }

    public void setInitialFlag(boolean active) {
        // The single-field setters change one field and leave the group's other fields as they
        // were.
        initialParams.setRandomSign(active);
    }

    public void setInitialValue(float initial) {
        initialParams.setBase(initial);
    }

    public void setSpawnParams(float spawn, float spread, boolean active) {
        spawnParams.setBase(spawn);
        spawnParams.setSpread(spread);
        spawnParams.setRandomSign(active);
    }

    public void setSpawnModifier(ParticleModifier modifier) {
        spawnParams.setModifier(modifier);
    }

    public void setSpawnFlag(boolean active) {
        spawnParams.setRandomSign(active);
    }

    public void setSpawnValue(float spawn) {
        spawnParams.setBase(spawn);
    }

    public void setMotionParams(float motion, float spread, boolean active) {
        motionParams.setBase(motion);
        motionParams.setSpread(spread);
        motionParams.setRandomSign(active);
    }

    public void setMotionModifier(ParticleModifier modifier) {
        motionParams.setModifier(modifier);
    }

    public void setMotionFlag(boolean active) {
        motionParams.setRandomSign(active);
    }

    public void setMotionValue(float motion) {
        motionParams.setBase(motion);
    }

    public void setScaleParams(float scale, float spread, boolean active) {
        scaleParams.setBase(scale);
        scaleParams.setSpread(spread);
        scaleParams.setRandomSign(active);
    }

    public void loadColorsFromResource(int resId) {
        // A failed load gives sampleColors a null bitmap, and the resulting null is stored as the
        // palette.
        Bitmap bitmap = BitmapLoader.load(FrameController.getContext(), resId);
        setColors(sampleColors(bitmap));
    }

    public void setScaleModifier(ParticleModifier modifier) {
        scaleParams.setModifier(modifier);
    }

    public void setScaleFlag(boolean active) {
        scaleParams.setRandomSign(active);
    }

    public void setScaleValue(float scale) {
        scaleParams.setBase(scale);
    }

    public void setColorParams(float color, float spread, boolean active) {
        colorParams.setBase(color);
        colorParams.setSpread(spread);
        colorParams.setRandomSign(active);
    }

    public void setColorModifier(ParticleModifier modifier) {
        colorParams.setModifier(modifier);
    }

    public void setColorFlag(boolean active) {
        colorParams.setRandomSign(active);
    }

    public void setColorValue(float color) {
        colorParams.setBase(color);
    }

    public void setFadeParams(float fade, float spread, boolean active) {
        fadeParams.setBase(fade);
        fadeParams.setSpread(spread);
        fadeParams.setRandomSign(active);
    }

    public void setFadeModifier(ParticleModifier modifier) {
        fadeParams.setModifier(modifier);
    }

    public void setFadeFlag(boolean active) {
        fadeParams.setRandomSign(active);
    }

    public void setFadeValue(float fade) {
        fadeParams.setBase(fade);
    }

    /**
     * Spread-only setters for the six groups follow the same pattern as the other single-field
     * setters.
     */
    public void setInitialSpread(float spread) {
        initialParams.setSpread(spread);
    }

    public void setSpawnSpread(float spread) {
        spawnParams.setSpread(spread);
    }

    public void setMotionSpread(float spread) {
        motionParams.setSpread(spread);
    }

    public void setScaleSpread(float spread) {
        scaleParams.setSpread(spread);
    }

    public void setColorSpread(float spread) {
        colorParams.setSpread(spread);
    }

    public void setFadeSpread(float spread) {
        fadeParams.setSpread(spread);
    }
}
