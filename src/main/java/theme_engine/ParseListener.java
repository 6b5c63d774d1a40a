package theme_engine;

import theme_engine.model.ThemeModel;

/**
 * Told by ThemeXmlParser when a parse starts and ends and when each model starts and ends.
 */
public interface ParseListener {
    void onParseStart();

    void onModelStart(ThemeModel model);

    void onModelEnd(ThemeModel model);

    void onParseEnd();
}
