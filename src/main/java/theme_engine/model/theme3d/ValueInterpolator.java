package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeModel;

/**
 * Script function: critical spring toward a target value.
 */
public class ValueInterpolator extends ThemeModel {
    public static ValueInterpolator create(XmlPullParser parser, ThemeModel parent) {
        // Copies the element's attributes and links the new model under parent, if any.
        return create(new ValueInterpolator(), parser, parent);
    }
}
