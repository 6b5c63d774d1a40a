package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeModel;

/**
 * The wallpaper scene, the root's first child (WallpaperEffect).
 */
public class Wallpaper extends ThemeModel {
    /**
     * Each call makes a new Wallpaper and passes it, with the parser and parent, to
     * ThemeModel.create.
     */
    public static Wallpaper create(XmlPullParser parser, ThemeModel parent) {
        return create(new Wallpaper(), parser, parent);
    }
}
