/*
 * String keys for theme sections and settings; as interface fields they are implicitly public,
 * static and final. ThemeConfigParser compares currentType against several of them to choose
 * whether a type's value is a drawable, a nested map, a list or a sound group.
 */
package com.engine.parser.theme;

public interface ThemeKeys
{
    String OVERLAY_COLOR_NEW = "overlay_color_new";

    String TEXTURE_CHARTLET_NEW = "texture_chartlet_new";

    String ALERT_WIDGET_WEATHER = "alert_widget_weather";

    String MODEL_3D = "3d_model";

    String LIVE_IMAGES = "live_images";

    String SCREEN_EFFECT = "screen_effect";

    String WALLPAPER = "wallpaper";

    String ICON_BG = "iconbg";

    /**
     * In the config map, its value is a List of drawables rather than a drawable.
     */
    String ICON_BG_LIST = "iconbg_list";

    String ICON_HIGHLIGHT = "iconhighlight";

    String ICON_MASK = "iconmask";

    String FOLDER = "folder";

    String WEATHER = "weather";

    String CLEAN_BG = "clean_bg";

    String CLEAN_SCALE = "clean_scale";

    String CHANGE_WP_ARROW = "changewp_arrow";

    String CHANGE_WP_BG = "changewp_bg";

    String CHANGE_WP_COLOR = "changewp_color";

    String FOLDER_MIDDLE = "folder_middle";

    String FOLDER_PADDING = "folder_padding";

    String FOLDER_SECOND_TOP = "folder_secondtop";

    String FOLDER_OFFSET_Y = "folder_offsety";

    String ICON_CROP_PADDING = "icon_crop_padding";

    String SINGLE_BG = "single_bg";

    String SINGLE_WALLPAPER = "single_wallpaper";

    String FOLDER_BG = "folder_bg";

    String THEME_VERSION_KEY = "CMLAUNCHER_THEME_VERSION";

    String MENU = "menu";

    String PAGE_INDICATOR = "pageindicator";

    String SHORTCUT_BAR = "shortcutbar";

    String SEARCH = "search";

    /**
     * In the config map, its value is a ThemeSoundGroup.
     */
    String SOUNDS = "sounds";
}
