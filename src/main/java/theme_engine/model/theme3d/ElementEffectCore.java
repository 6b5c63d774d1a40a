package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeModel;

/**
 * The core scene, the root's second child (CoreEffect).
 */
public class ElementEffectCore extends ThemeModel {
    public static ElementEffectCore create(XmlPullParser parser, ThemeModel parent) {
        // Copies the element's attributes and links the new model under parent, if any.
        return create(new ElementEffectCore(), parser, parent);
    }
}
