package com.engine.parser.function.node;

import android.graphics.Bitmap;

import com.cmcm.gl.texture.ReloadableBitmapTexture;
import com.engine.parser.function.ThemeManager;
import com.engine.parser.node.SceneObject;
import com.engine.parser.particle.PresetParticleEmitter;

import java.util.Map;

/**
 * The Particle2D element: plays one of PresetParticleEmitter's presets (halo, star, heart, dandelion,
 * fadinglight_*, emitter), its sprites textured with the theme bitmap of the same name.
 */
public class ParticleNode2D extends SceneObject {
    private final PresetParticleEmitter emitter;
    private final boolean ticking;

    public ParticleNode2D(ThemeManager tm, String type) {
        super(tm, new PresetParticleEmitter(type));
        // The superclass keeps the emitter as node; the cast only restores its type.
        emitter = (PresetParticleEmitter) node;
        Bitmap bitmap = tm.getModelBitmap(type);
        // Without a theme bitmap named like the preset, no texture is set here.
        if (bitmap != null) {
            emitter.setTexture(new ReloadableBitmapTexture(bitmap));
        }
        // Only the exact type "emitter" ticks; every other preset runs on its own.
        ticking = "emitter".equals(type);
        emitter.start();
    }

    public static ParticleNode2D applyParticleAttributes(Map attributes, ParticleNode2D node) {
        SceneObject.applyAttributes(attributes, node);
        return node;
    }

    /**
     * The emitter advances in its update pass; the "emitter" preset does not run on its own and
     * releases its particles here, one tick per draw.
     */
    @Override
    public void onPrepare() {
        emitter.prepare();
        if (ticking) {
            emitter.emitTick();
        }
    }

    /**
     * The particles are the emitter's child, so the emitter is drawn with its children.
     */
    @Override
    public void drawNode() {
        // A fully transparent emitter is skipped. Any other alpha draws it along with its
        // particles.
        if (node.getAlpha() != 0) {
            node.drawScene();
        }
    }
}
