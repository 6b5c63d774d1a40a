/*
 * Factory for LightTail nodes: the shared ThemeModel.create copies the current element's
 * attributes and links the node under parent.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeModel;

/**
 * Element orbiting a centre (OrbitNode).
 */
public class LightTail extends ThemeModel {
    public static LightTail create(XmlPullParser parser, ThemeModel parent) {
        return create(new LightTail(), parser, parent);
    }
}
