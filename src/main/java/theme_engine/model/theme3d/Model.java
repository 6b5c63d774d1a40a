package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeModel;

/**
 * Mesh element loaded from an OBJ or DAE file.
 */
public class Model extends ThemeModel {
    public static Model create(XmlPullParser parser, ThemeModel parent) {
        // Copies the element's attributes and links the new model under parent.
        return create(new Model(), parser, parent);
    }
}
