/*
 * Makes a WaterRipple node for the parser's current element, with attributes copied and the node
 * added under parent.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeModel;

/**
 * Ripple surface reacting to touch.
 */
public class WaterRipple extends ThemeModel {
    public static WaterRipple create(XmlPullParser parser, ThemeModel parent) {
        return create(new WaterRipple(), parser, parent);
    }
}
