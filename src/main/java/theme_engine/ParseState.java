/*
 * Mutable cursor shared by ThemeXmlParser's handlers: the model being filled, its parent, and the
 * script name and function action awaiting registration.
 */
package theme_engine;

import theme_engine.model.ThemeModel;

class ParseState {
    final ThemeXmlParser parser;
    ThemeModel current;
    ThemeModel parent;
    String scriptName;
    String functionAction;

    public ParseState(ThemeXmlParser themeXmlParser, ThemeModel themeModel) {
        this.parser = themeXmlParser;
        this.current = null;
        parent = null;
        scriptName = null;
        functionAction = null;
        this.current = themeModel;
    }
}
