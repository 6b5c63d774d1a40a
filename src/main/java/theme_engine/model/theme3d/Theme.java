package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeModel;

/**
 * Root element of a theme; its attributes are the theme properties.
 */
public class Theme extends ThemeModel {
    public static Theme create(XmlPullParser parser, ThemeModel parent) {
        // Copies the element's attributes and links the new model under parent.
        return create(new Theme(), parser, parent);
    }
}
