/*
 * Builds a ParticleEmitter node via ThemeModel.create, taking attributes from the current element
 * and joining the parent's child list.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeModel;

/**
 * Particle emitter element.
 */
public class ParticleEmitter extends ThemeModel {
    public static ParticleEmitter create(XmlPullParser parser, ThemeModel parent) {
        return create(new ParticleEmitter(), parser, parent);
    }
}
