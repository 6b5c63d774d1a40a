/*
 * Creates a Group node for the current element, copying its attributes and appending it to the
 * parent's children.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeModel;

/**
 * Element holding child elements (GroupNode).
 */
public class Group extends ThemeModel {
    public static Group create(XmlPullParser parser, ThemeModel parent) {
        return create(new Group(), parser, parent);
    }
}
