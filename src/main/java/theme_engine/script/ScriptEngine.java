/*
 * Stores script statement lists under a record key and an action key, keeps runners by an integer
 * id, and shares one command registry and one value map with them. createCommand builds a runner
 * and hands back its id, which runList uses to load the chosen list, pass the shared values and
 * run it. runWithMap instead builds a fresh, unstored runner around a caller's item map for each
 * call. Debug mode only selects the debug runner variant at creation time.
 */
package theme_engine.script;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import theme_engine.script.CommandParser.CommandRunner;
import theme_engine.script.CommandParser.DebugCommandRunner;
import theme_engine.script.CommandParser.ListValidator;
import theme_engine.script.CommandParser.ScriptHost;
import theme_engine.script.CommandParser.ScriptValue;

/**
 * 这个类表示一个基本的脚本系统, 可以给外界提供脚本功能.
 * <p/>
 * 此外, 可以在实现类中注册命令字, 注册命令执行关键字, 设置一些变量等等.
 * <p/>
 * 使用脚本时, 可以指定记录的键以及每一条记录的命令键, 由此获得对应的脚本语句列表, 然后通过命令解释器执行这些语句.
 */
public final class ScriptEngine implements ScriptHost {
    private static String engineName = "ScriptEngine";
    private static String resultKey = "result";
    private Map lists;
    private Map commands;
    private Map values;
    private CommandRegistry registry;
    private boolean debugMode;

    public ScriptEngine() {
        this.lists = new HashMap();
        this.commands = new HashMap();
        this.values = new HashMap();
        this.registry = new CommandRegistry();
    }


    public float evaluateFloat(int id, String key) {
        // The id must come from createCommand and not have been removed, because the looked-up
        // runner is used without a null check.
        CommandRunner runner = (CommandRunner) this.commands.get(id);
        return runner.evaluateFloat(key);
    }

    /**
     * Create a script runner.
     *
     * @return The id of the created runner.
     */
    public int createCommand() {
        CommandRunner runner;
        if (this.debugMode) {
            runner = new DebugCommandRunner(this.registry, this);
        } else {
            runner = new CommandRunner(this.registry, this);
        }
        // The runner's hashCode serves as its id, and callers keep it to reach this runner through
        // runList, setArgument, checkCommand or removeCommand.
        int id = runner.hashCode();

        this.commands.put(id, runner);
        return id;
    }

    public void removeCommand(int id) {
        if (this.commands.containsKey(id)) {
            this.commands.remove(id);
        }

    }

    public void setArgument(int id, String argument, ScriptValue value) {
        CommandRunner runner = (CommandRunner) this.commands.get(id);
        // An unknown id is ignored, so the argument is silently dropped.
        if (runner != null) {
            runner.setArgument(argument, value);
        }

    }

    public void setList(String key, String command, List codeList) {
        // Validation runs before the inner map is created or changed.
        ListValidator.validate(codeList);
        Map map = (Map) this.lists.get(key);

        if (map == null) {
            map = new HashMap();
        }

        // A second list for the same key and command replaces the first one.
        map.put(command, codeList);
        // Storing the map again is needed only when it was just created; for an existing map it is
        // the same entry.
        this.lists.put(key, map);
    }

    public void setValue(String key, ScriptValue value) {
        this.values.put(key, value);
    }

    /**
     * 设置是否进行脚本调试.
     */
    public void setDebugMode(boolean flag) {
        this.debugMode = flag;
    }

    /**
     * 执行一个记录的脚本内容.
     */
    public boolean runList(int commandId, String listKey, String actionKey) {
        // Returns false without running anything when the key, action or runner is missing or the
        // list is empty; true only after run has been called.
        Map itemList = (Map) this.lists.get(listKey);
        if (itemList == null) {
            return false;
        } else {
            List l = (List) itemList.get(actionKey);
            if (l == null) {
                return false;
            } else if (l.isEmpty()) {
                return false;
            } else {
                CommandRunner runner = (CommandRunner) this.commands.get(commandId);
                if (runner == null) {
                    return false;
                } else {
                    runner.load(listKey, actionKey, l);
                    // Shared values are handed to the runner after load and before run.
                    runner.setValues(this.values);
                    runner.run();
                    return true;
                }
            }
        }
    }

    public boolean hasList(String listKey, String actionKey) {
        Map map = (Map) this.lists.get(listKey);
        if (map == null) {
            return false;
        } else {
            List l = (List) map.get(actionKey);
            // Applies the same list checks as runList, but does not look at any runner.
            return l != null && !l.isEmpty();
        }
    }

    /**
     * 根据记录项创建命令解释器执行脚本语句.
     */
    @Override
    public boolean runWithMap(String key, String command, Map itemList) {
        // 创建一个命令执行语句.
        CommandRunner runner;
        // The runner is built before the list lookup, so it exists even when false is returned;
        // unlike in runList, the engine's values are not passed to it.
        if (this.debugMode) {
            runner = new DebugCommandRunner(this.registry, this, itemList);
        } else {
            runner = new CommandRunner(this.registry, this, itemList);
        }
        // 获得命令记录列表.
        Map map = (Map) this.lists.get(key);
        if (map == null) {
            return false;
        } else {
            List l = (List) map.get(command);
            if (l == null) {
                return false;
            } else if (l.isEmpty()) {
                return false;
            } else {
                runner.load(key, command, l);
                runner.run();
                return true;
            }
        }
    }

    public void reset() {
        this.lists.clear();
        this.commands.clear();
        this.values.clear();
        // Registered handlers are cleared too, so commands must be registered again after a reset.
        this.registry.clear();
    }

    public boolean checkCommand(int id, String argument) {
        // Same precondition as evaluateFloat: the id must name a live runner.
        CommandRunner runner = (CommandRunner) this.commands.get(id);
        return runner.evaluateBoolean(argument);
    }

    /**
     * 返回脚本的命令注册表, 可以向其中添加注册项.
     */
    public CommandRegistry getRegistry() {
        return this.registry;
    }
}
