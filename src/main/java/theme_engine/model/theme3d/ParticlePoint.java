/*
 * Creates a ParticlePoint node from the parser's current element; ThemeModel.create copies its
 * attributes and hooks it under parent.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeModel;

/**
 * Point particle strip element.
 */
public class ParticlePoint extends ThemeModel {
    public static ParticlePoint create(XmlPullParser parser, ThemeModel parent) {
        return create(new ParticlePoint(), parser, parent);
    }
}
