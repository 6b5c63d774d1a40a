/*
 * Makes a Particle2D node from the element the parser is on, with its attributes and parent link
 * set by ThemeModel.create.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeModel;

/**
 * Flat particle system element.
 */
public class Particle2D extends ThemeModel {
    public static Particle2D create(XmlPullParser parser, ThemeModel parent) {
        return create(new Particle2D(), parser, parent);
    }
}
