/*
 * A sound's name, file path and playback volume, fixed at construction and read within the
 * package.
 */
package com.engine.parser.theme;

/**
 * One sound of the sounds group.
 */
public class ThemeSoundEntry {
    final String name;
    final String path;
    final float volume;

    public ThemeSoundEntry(String name, String path, float volume) {
        this.name = name;
        this.path = path;
        this.volume = volume;
    }
}
