package com.engine.parser.theme;

/**
 * A config entry backed by a file of the theme folder (texture, shader, model or sound).
 */
public class ThemeFileDrawable extends ThemeDrawable {
    /**
     * Not final and package-visible, so code in this package can read or replace it.
     */
    String path;
    private final float volume;

    public ThemeFileDrawable(String name, String path, float volume) {
        super(name);
        this.path = path;
        this.volume = volume;
    }

    public String getPath() {
        return path;
    }

    public float getVolume() {
        return volume;
    }
}
