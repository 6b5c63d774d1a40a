package theme_engine.model;

/**
 * The parent above the theme's top element while it is parsed.
 */
public class VirtualRoot extends ThemeModel {
}
