package com.engine.parser.theme;

import java.util.ArrayList;
import java.util.List;

/**
 * The sounds of a theme, stored under the "sounds" type.
 */
public class ThemeSoundGroup {
    private final List<ThemeSoundEntry> entries = new ArrayList<ThemeSoundEntry>();
    private String name;
    private String path;

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Returns the live list, never null; callers add entries straight into it.
     */
    public List<ThemeSoundEntry> getEntries() {
        return entries;
    }
}
