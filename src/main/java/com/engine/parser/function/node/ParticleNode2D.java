package com.engine.parser.function.node;

import com.engine.parser.function.ThemeManager;
import com.engine.parser.node.TexturedSceneObject;
import com.engine.parser.particle.ParticleEmitter3;

import java.util.Map;

/**
 * The Particle2D element: plays one of ParticleEmitter3's presets (halo, star, heart, dandelion,
 * fadinglight_*, emitter), textured with the theme resource of the same name.
 */
public class ParticleNode2D extends TexturedSceneObject {
    private final ParticleEmitter3 emitter;
    private final boolean ticking;

    public ParticleNode2D(ThemeManager tm, String type) {
        super(tm, new ParticleEmitter3(type));
        emitter = (ParticleEmitter3) node;
        setTextureName(type);
        ticking = "emitter".equals(type);
        emitter.start();
    }

    public static ParticleNode2D applyParticleAttributes(Map attributes, ParticleNode2D node) {
        TexturedSceneObject.applyTextureAttributes(attributes, node);
        return node;
    }

    /**
     * The "emitter" preset does not run on its own and releases its particles per tick instead.
     */
    @Override
    public void onPrepare() {
        emitter.prepare();
        emitter.update();
        if (ticking) {
            emitter.emitTick();
        }
    }
}
