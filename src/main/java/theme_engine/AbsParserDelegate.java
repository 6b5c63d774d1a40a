/*
 * Base for theme parsers: it holds the script engine and, in its constructor, registers the
 * built-in function objects under the names scripts use to call them, such as ThemeCommonUtils for
 * ScriptBuiltins.
 */
package theme_engine;

import com.engine.parser.function.MathFunctions;
import com.engine.parser.script.functions.NextAngleFunction;
import com.engine.parser.script.functions.ProductIdFunction;
import com.engine.parser.script.functions.SensorFunctions;
import com.engine.parser.script.functions.TimeScopeFunction;
import theme_engine.model.ThemeModelBase;
import theme_engine.script.ScriptEngine;

public abstract class AbsParserDelegate extends ThemeModelBase {
    private static String delegateLogTag = "AbsParserDelegate";
    protected ScriptEngine scriptContext;

    protected AbsParserDelegate(ScriptEngine scriptEngine) {
        this.scriptContext = scriptEngine;
        // Runs inside the constructor, before any subclass field is assigned, so registration
        // cannot rely on subclass state; ThemeXmlParser sets its config only after this returns.
        registerFunctions();
    }

    private void registerFunctions() {
        this.scriptContext.getRegistry().register("Math", new MathFunctions());
        this.scriptContext.getRegistry().register("Calculate", new NextAngleFunction());
        this.scriptContext.getRegistry().register("ThemeCommonUtils", new ScriptBuiltins());
        this.scriptContext.getRegistry().register("SensorConverter", new SensorFunctions());
        this.scriptContext.getRegistry().register("Product", new ProductIdFunction());
        this.scriptContext.getRegistry().register("TimeDate", new TimeScopeFunction());
    }
}
