package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeModel;

/**
 * Element cycling through live images with transitions (SwitchNode).
 */
public class ImageSwitch extends ThemeModel {
    public static ImageSwitch create(XmlPullParser parser, ThemeModel parent) {
        // Copies the element's attributes and links the new model under parent.
        return create(new ImageSwitch(), parser, parent);
    }
}
