package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeModel;

/**
 * Script function: runs its task script each period.
 */
public class Timer extends ThemeModel {
    public static Timer create(XmlPullParser parser, ThemeModel parent) {
        // Copies the element's attributes and links the new model under parent.
        return create(new Timer(), parser, parent);
    }
}
