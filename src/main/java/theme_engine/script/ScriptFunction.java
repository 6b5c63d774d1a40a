package theme_engine.script;

import theme_engine.script.CommandParser.ScriptValue;

/**
 * 定义脚本函数处理器, 每个命令使用一个匹配的处理器进行运行.
 */
public interface ScriptFunction {
    /**
     * 根据参数运行脚本处理, 返回运行时的结果.
     *
     * @param key  键
     * @param args 处理时的参数
     * @return 脚本返回值
     */
    ScriptValue call(String key, ScriptValue... args);
}
