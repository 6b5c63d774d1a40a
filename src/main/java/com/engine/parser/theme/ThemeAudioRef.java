package com.engine.parser.theme;

/**
 * A config entry naming a file outside the theme folder by its path.
 */
public class ThemeAudioRef extends ThemeDrawable {
    String path;
    private final float volume;

    public ThemeAudioRef(String name, String path, float volume) {
        super(name);
        this.path = path;
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }
}
