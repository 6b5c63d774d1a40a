/*
 * Maps command names to ScriptFunction handlers and dispatches calls by name; register replaces
 * any handler already under that name, and execute returns null for an unknown name instead of
 * failing.
 */
package theme_engine.script;

import java.util.HashMap;
import java.util.Map;

import theme_engine.script.CommandParser.ScriptValue;

/**
 * 实现命令注册表, 可以执行脚本命令.
 */
public final class CommandRegistry {
    private Map commands = new HashMap();

    public ScriptValue execute(String command, String key, ScriptValue[] args) {
        ScriptFunction f = (ScriptFunction) this.commands.get(command);
        return f == null ? null : f.call(key, args);
    }

    public void clear() {
        this.commands.clear();
    }

    public void register(String command, ScriptFunction handler) {
        this.commands.put(command, handler);
    }
}
