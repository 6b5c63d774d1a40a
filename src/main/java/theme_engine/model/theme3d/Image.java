package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeModel;

/**
 * Flat textured rectangle of the given width and height (RectNode).
 */
public class Image extends ThemeModel {
    public static Image create(XmlPullParser parser, ThemeModel parent) {
        // Copies the element's attributes and links the new model under parent.
        return create(new Image(), parser, parent);
    }
}
