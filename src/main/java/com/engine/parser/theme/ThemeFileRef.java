package com.engine.parser.theme;

/**
 * A config entry naming a file outside the theme folder by its path.
 */
public class ThemeFileRef extends ThemeDrawable {
    /**
     * Has no getter; code in this package reads it directly.
     */
    String path;
    private final float volume;

    public ThemeFileRef(String name, String path, float volume) {
        super(name);
        this.path = path;
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }
}
