/*
 * Builds a DValueInterpolator node from the parser's current element through ThemeModel.create,
 * which fills its attributes and attaches it to parent.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeModel;

/**
 * Script function: smoothed value with limits.
 */
public class DValueInterpolator extends ThemeModel {
    public static DValueInterpolator create(XmlPullParser parser, ThemeModel parent) {
        return create(new DValueInterpolator(), parser, parent);
    }
}
