/*
 * Creates a WaveInterpolator node from the current element; ThemeModel.create copies its
 * attributes and adds it to the parent's children.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeModel;

/**
 * Script function: sine oscillator.
 */
public class WaveInterpolator extends ThemeModel {
    public static WaveInterpolator create(XmlPullParser parser, ThemeModel parent) {
        return create(new WaveInterpolator(), parser, parent);
    }
}
