/*
 * Maps each script tag name to the simple class name of the command that handles it, filled once
 * in the static initializer below.
 */
package theme_engine.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import theme_engine.ThemeElementNames;

/**
 * The script tags of the theme XML and the CommandParser nested class that builds each of them.
 */
public abstract class ThemeModelBase implements ThemeElementNames {
    protected static final Map<String, String> commandClassNames = new HashMap<String, String>();
    /**
     * A live key-set view of the map, so it holds every tag put in by the static block even though
     * it is created before that block runs.
     */
    protected static final Set<String> commandNames = commandClassNames.keySet();

    static {
        commandClassNames.put(COMMAND, "Assign");
        commandClassNames.put(VAR, "Var");
        commandClassNames.put(CALL_METHOD, "CallMethod");
        commandClassNames.put(METHOD, "Method");
        commandClassNames.put(CALL_FUNC, "CallFunc");
        commandClassNames.put(IF, "If");
        commandClassNames.put(ELSE_IF, "ElseIf");
        commandClassNames.put(ELSE, "Else");
        commandClassNames.put(END_IF, "EndIf");
    }
}
