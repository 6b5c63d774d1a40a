package com.engine.parser.theme;

/**
 * A named config entry; iconId is set for the entries of a themeIcons section.
 */
public class ThemeDrawable {
    public String name;
    /**
     * Stays 0 for entries outside a themeIcons section.
     */
    public int iconId;

    public ThemeDrawable(String name) {
        this.name = name;
    }
}
