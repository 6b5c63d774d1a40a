/*
 * Builds a Sphere node from the current element through ThemeModel.create, which records its
 * attributes and parent.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeModel;

/**
 * Textured sphere element.
 */
public class Sphere extends ThemeModel {
    public static Sphere create(XmlPullParser parser, ThemeModel parent) {
        return create(new Sphere(), parser, parent);
    }
}
