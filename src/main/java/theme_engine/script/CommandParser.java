/*
 * Turns script tags into command objects and runs them as a flat list, with every value carried as
 * a ScriptValue. Each command's run returns the index of the next command, and IF, ELSEIF, ELSE
 * and ENDIF find each other through the next and end fields that ListValidator.validate sets,
 * which must happen before the list runs. CommandRunner holds what all runs of one owner share
 * (registry, host, arguments, global values, the loaded list), while each run gets a Frame with
 * its own snapshot of the list and its own locals. Frame resolves names and converts values to a
 * type, and Expression evaluates a command's attribute text against that Frame.
 */
package theme_engine.script;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * The script interpreter: the values scripts pass around, the commands built from the script tags
 * of a Function, the check that pairs IF/ELSEIF/ELSE/ENDIF, and the runner that executes a list.
 * <p/>
 * Commands are a flat list; IF, ELSEIF, ELSE and ENDIF are markers, so the runner jumps between
 * them. Expressions (value, args, judge) use numbers, true/false, names, ( ), unary - and !,
 * * /, + -, comparisons and && ||.
 */
public final class CommandParser {

    private CommandParser() {
    }

    /**
     * A value: number, boolean, text or float array. Numbers and booleans convert into each other
     * (non-zero is true, true is 1).
     */
    public static class ScriptValue {
        /**
         * Fields a constructor leaves unset keep Java defaults, so a text or array value reads as
         * 0 in arithmetic and as false in conditions.
         */
        public float floatValue;
        public boolean booleanValue;
        public String stringValue;
        public float[] floatArrayValue;

        /**
         * Keeps the float and boolean views in step: 0 gives false, any other value, NaN included,
         * gives true.
         */
        public ScriptValue(float value) {
            floatValue = value;
            booleanValue = value != 0;
        }

        public ScriptValue(boolean value) {
            booleanValue = value;
            floatValue = value ? 1 : 0;
        }

        public ScriptValue(String value) {
            stringValue = value;
        }

        public ScriptValue(float[] value) {
            floatArrayValue = value;
        }

        /**
         * Copies each int into the float array, e.g. {1, 2} becomes {1.0f, 2.0f}; the float and
         * boolean views stay 0 and false.
         */
        public ScriptValue(int[] value) {
            floatArrayValue = new float[value.length];
            for (int i = 0; i < value.length; i++) {
                floatArrayValue[i] = value[i];
            }
        }

        /**
         * A literal of the given type: float, int, boolean, string or floatArray (comma-separated).
         */
        public ScriptValue(String type, String value) {
            // Unlike Frame.typed, this only parses a literal and never evaluates an expression or
            // looks up a name.
            if ("string".equals(type)) {
                stringValue = value;
            } else if ("boolean".equals(type)) {
                // Boolean.parseBoolean accepts only "true", ignoring case; any other text gives
                // false.
                booleanValue = Boolean.parseBoolean(value.trim());
                floatValue = booleanValue ? 1 : 0;
            } else if ("floatArray".equals(type)) {
                // Splits on commas and trims each item, so "1, 2,3" gives {1, 2, 3}; an item that
                // is not a number makes Float.parseFloat throw.
                String[] items = value.split(",");
                floatArrayValue = new float[items.length];
                for (int i = 0; i < items.length; i++) {
                    floatArrayValue[i] = Float.parseFloat(items[i].trim());
                }
            } else if ("float".equals(type) || "int".equals(type)) {
                floatValue = Float.parseFloat(value.trim());
                if ("int".equals(type)) {
                    // The int cast truncates toward zero: "3.9" gives 3 and "-3.9" gives -3.
                    floatValue = (int) floatValue;
                }
                booleanValue = floatValue != 0;
            } else {
                throw new IllegalArgumentException("unknown type: " + type);
            }
        }
    }

    /**
     * Runs another script list of the engine with the given global values.
     */
    public interface ScriptHost {
        /**
         * CallFunc passes the target key, the Function name and the runner's global map itself,
         * and ignores the returned flag.
         */
        boolean runWithMap(String key, String command, Map items);
    }

    /**
     * One script tag. Each concrete class has the static create(XmlPullParser, int index) that
     * ThemeXmlParser calls.
     */
    public abstract static class ScriptCommand {
        /**
         * The element name at construction, shown by toString as e.g. "If[3]" in error messages
         * and debug logs.
         */
        final String tag;
        /**
         * Must equal the command's position in its list, since run and enter move on by returning
         * index + 1.
         */
        final int index;
        /**
         * Each attribute is read by local name without a namespace and is null when the element
         * lacks it; each command class uses only the ones it needs.
         */
        final String name;
        final String target;
        final String method;
        final String type;
        final String value;
        final String args;
        final String argsType;
        final String action;
        final String judge;
        /**
         * Conditional markers only: the next marker of the chain and its ENDIF, set by
         * ListValidator.
         */
        int next = -1;
        /**
         * For an ENDIF, end is its own index and next stays -1, because validate adds the ENDIF to
         * its chain before setting end on every member.
         */
        int end = -1;

        /**
         * Reads the element the parser is on, so it has to be called at that element's start tag,
         * where its attributes are available.
         */
        ScriptCommand(XmlPullParser parser, int index) {
            this.tag = parser.getName();
            this.index = index;
            this.name = parser.getAttributeValue(null, "name");
            this.target = parser.getAttributeValue(null, "target");
            this.method = parser.getAttributeValue(null, "method");
            this.type = parser.getAttributeValue(null, "type");
            this.value = parser.getAttributeValue(null, "value");
            this.args = parser.getAttributeValue(null, "args");
            this.argsType = parser.getAttributeValue(null, "argsType");
            this.action = parser.getAttributeValue(null, "action");
            this.judge = parser.getAttributeValue(null, "judge");
        }

        /**
         * Runs the command and returns the index of the next one.
         */
        abstract int run(Frame frame);

        /**
         * Entered by a jump from a failed condition.
         */
        int enter(Frame frame) {
            // Default for ELSE and ENDIF: a failed condition continues at the first command after
            // the marker.
            return index + 1;
        }

        @Override
        public String toString() {
            return tag + "[" + index + "]";
        }
    }

    /**
     * &lt;Var name type value/&gt;: declares a local variable.
     */
    public static class Var extends ScriptCommand {
        Var(XmlPullParser parser, int index) {
            super(parser, index);
        }

        public static ScriptCommand create(XmlPullParser parser, int index) {
            return new Var(parser, index);
        }

        @Override
        int run(Frame frame) {
            // Evaluates value in this frame and stores it as a local, replacing any earlier local
            // of the same name; with no value it becomes 0, or "" for type string.
            frame.locals.put(name, frame.typed(type, value));
            return index + 1;
        }
    }

    /**
     * &lt;Command name value/&gt;: assigns to a declared local, else a global variable.
     */
    public static class Assign extends ScriptCommand {
        Assign(XmlPullParser parser, int index) {
            super(parser, index);
        }

        public static ScriptCommand create(XmlPullParser parser, int index) {
            return new Assign(parser, index);
        }

        @Override
        int run(Frame frame) {
            // Unlike Var it never creates a variable: assign throws for a name that is neither a
            // local nor an existing global.
            frame.assign(name, frame.typed(type, value));
            return index + 1;
        }
    }

    /**
     * &lt;CallMethod target method args argsType name/&gt;: calls a registered function; name
     * receives the result.
     */
    public static class CallMethod extends ScriptCommand {
        CallMethod(XmlPullParser parser, int index) {
            super(parser, index);
        }

        public static ScriptCommand create(XmlPullParser parser, int index) {
            return new CallMethod(parser, index);
        }

        @Override
        int run(Frame frame) {
            frame.call(target, this);
            return index + 1;
        }
    }

    /**
     * &lt;Method method args argsType name/&gt;: the same call on the script's own model.
     */
    public static class Method extends ScriptCommand {
        Method(XmlPullParser parser, int index) {
            super(parser, index);
        }

        public static ScriptCommand create(XmlPullParser parser, int index) {
            return new Method(parser, index);
        }

        @Override
        int run(Frame frame) {
            // Uses the key of the running list as the target, so the call goes to the owner of
            // this script.
            frame.call(frame.listKey, this);
            return index + 1;
        }
    }

    /**
     * &lt;CallFunc action target/&gt;: runs another Function of this script (or of target) with the
     * same global values.
     */
    public static class CallFunc extends ScriptCommand {
        CallFunc(XmlPullParser parser, int index) {
            super(parser, index);
        }

        public static ScriptCommand create(XmlPullParser parser, int index) {
            return new CallFunc(parser, index);
        }

        @Override
        int run(Frame frame) {
            // Falls back to the running list's key when target is absent, and hands over this
            // runner's global map rather than a copy; the boolean result is not checked.
            frame.runner.host.runWithMap(target != null ? target : frame.listKey, action, frame.runner.values);
            return index + 1;
        }
    }

    /**
     * &lt;IF judge/&gt;: runs on when judge holds, else jumps to the next marker of its chain.
     */
    public static class If extends ScriptCommand {
        If(XmlPullParser parser, int index) {
            super(parser, index);
        }

        public static ScriptCommand create(XmlPullParser parser, int index) {
            return new If(parser, index);
        }

        @Override
        int run(Frame frame) {
            // A true judge falls into the branch; otherwise control goes to the next marker's
            // enter, where an ELSEIF tests its own judge and an ELSE or ENDIF continues just past
            // itself. Needs next set by validate, since -1 would make list.get throw.
            return frame.evaluate(judge).booleanValue ? index + 1 : ((ScriptCommand) frame.list.get(next)).enter(frame);
        }
    }

    /**
     * &lt;ELSEIF judge/&gt;: tested only when the branches before it failed.
     */
    public static class ElseIf extends If {
        ElseIf(XmlPullParser parser, int index) {
            super(parser, index);
        }

        public static ScriptCommand create(XmlPullParser parser, int index) {
            return new ElseIf(parser, index);
        }

        @Override
        int run(Frame frame) {
            // Reached in order only after a branch ran: leave the chain.
            return end + 1;
        }

        @Override
        int enter(Frame frame) {
            // Reached by a jump after the judges before it failed, so it acts like an IF: run its
            // branch or hand over to the next marker.
            return super.run(frame);
        }
    }

    /**
     * &lt;ELSE/&gt;: runs when every branch before it failed.
     */
    public static class Else extends ScriptCommand {
        Else(XmlPullParser parser, int index) {
            super(parser, index);
        }

        public static ScriptCommand create(XmlPullParser parser, int index) {
            return new Else(parser, index);
        }

        @Override
        int run(Frame frame) {
            // Reached in order only when the branch before it ran, so the else body is skipped by
            // going past the ENDIF.
            return end + 1;
        }
    }

    /**
     * &lt;ENDIF/&gt;: closes a chain.
     */
    public static class EndIf extends ScriptCommand {
        EndIf(XmlPullParser parser, int index) {
            super(parser, index);
        }

        public static ScriptCommand create(XmlPullParser parser, int index) {
            return new EndIf(parser, index);
        }

        @Override
        int run(Frame frame) {
            // An in-order arrival and a jump both continue at the next command.
            return index + 1;
        }
    }

    /**
     * Pairs the conditional markers of a command list.
     */
    public static final class ListValidator {
        /**
         * Links each IF, ELSEIF and ELSE to the next marker of its chain and to its ENDIF; throws
         * IllegalArgumentException when the markers do not pair up.
         */
        public static void validate(List list) {
            // Stack of open chains, innermost on top; each chain holds the markers of one IF in
            // source order.
            Deque<List<ScriptCommand>> open = new ArrayDeque<List<ScriptCommand>>();
            for (int i = 0; i < list.size(); i++) {
                ScriptCommand command = (ScriptCommand) list.get(i);
                if (command instanceof ElseIf || command instanceof Else || command instanceof EndIf) {
                    List<ScriptCommand> chain = open.peek();
                    // ELSEIF, ELSE or ENDIF with no open IF is rejected, and so is an ELSEIF or a
                    // second ELSE after an ELSE; an ENDIF may follow any marker.
                    if (chain == null || !(command instanceof EndIf) && chain.get(chain.size() - 1) instanceof Else) {
                        throw new IllegalArgumentException(command + " out of place");
                    }
                    // Links the previous marker to this one, e.g. IF at 0, ELSE at 3 and ENDIF at
                    // 6 give IF.next = 3 and ELSE.next = 6.
                    chain.get(chain.size() - 1).next = i;
                    chain.add(command);
                    if (command instanceof EndIf) {
                        // The ENDIF was just added, so every marker of the chain, the ENDIF
                        // included, gets end = 6 in the example above.
                        for (ScriptCommand marker : open.pop()) {
                            marker.end = i;
                        }
                    }
                } else if (command instanceof If) {
                    List<ScriptCommand> chain = new ArrayList<ScriptCommand>();
                    chain.add(command);
                    open.push(chain);
                }
            }
            // Names the innermost IF still open when the list ends.
            if (!open.isEmpty()) {
                throw new IllegalArgumentException(open.peek().get(0) + " has no ENDIF");
            }
        }
    }

    /**
     * Runs the command lists of one script owner. Arguments are keyed "action_name" (as the engine
     * sets them); values are the global variables.
     */
    public static class CommandRunner {
        /**
         * registry and host are fixed at construction; arguments, values and the loaded list are
         * shared by every frame this runner starts.
         */
        final CommandRegistry registry;
        final ScriptHost host;
        /**
         * Filled by setArgument and never cleared here, so an argument stays visible to later runs
         * until it is overwritten.
         */
        final Map arguments = new HashMap();
        /**
         * Global variables; Frame reads this field on every access, so a setValues during a run
         * takes effect at once.
         */
        Map values;
        String listKey;
        String action;
        List list;

        public CommandRunner(CommandRegistry registry, ScriptHost host) {
            this(registry, host, new HashMap());
        }

        public CommandRunner(CommandRegistry registry, ScriptHost host, Map values) {
            this.registry = registry;
            this.host = host;
            this.values = values;
        }

        public void setArgument(String key, ScriptValue value) {
            arguments.put(key, value);
        }

        /**
         * Only stores the list; its markers must already be linked by ListValidator.validate
         * before run.
         */
        public void load(String listKey, String action, List list) {
            this.listKey = listKey;
            this.action = action;
            this.list = list;
        }

        public void setValues(Map values) {
            this.values = values;
        }

        /**
         * Runs the loaded list in a frame of its own, so a script that makes this runner run
         * another list meanwhile leaves it intact.
         */
        public void run() {
            // The loop only moves forward: every run and enter returns a greater index, so it ends
            // once the index passes the last command.
            Frame frame = new Frame(this);
            for (int i = 0; i < frame.list.size(); ) {
                i = execute(frame, (ScriptCommand) frame.list.get(i));
            }
        }

        /**
         * The single hook around each command, overridden by DebugCommandRunner.
         */
        int execute(Frame frame, ScriptCommand command) {
            return command.run(frame);
        }

        public float evaluateFloat(String expression) {
            // Uses a fresh frame with no locals, so only arguments of the loaded action and
            // globals are visible; e.g. "speed * 2" with global speed 3 gives 6.
            return new Frame(this).evaluate(expression).floatValue;
        }

        public boolean evaluateBoolean(String expression) {
            // The same lookup as evaluateFloat; a number result converts, so a name holding 0
            // gives false.
            return new Frame(this).evaluate(expression).booleanValue;
        }
    }

    /**
     * Logs every command before it runs.
     */
    public static class DebugCommandRunner extends CommandRunner {
        public DebugCommandRunner(CommandRegistry registry, ScriptHost host) {
            super(registry, host);
        }

        public DebugCommandRunner(CommandRegistry registry, ScriptHost host, Map values) {
            super(registry, host, values);
        }

        @Override
        int execute(Frame frame, ScriptCommand command) {
            // The message reads listKey.action followed by the command, e.g. "clock.onTick If[4]".
            Log.d("CommandRunner", frame.listKey + "." + frame.action + " " + command);
            return super.execute(frame, command);
        }
    }

    /**
     * One run of a list: what it runs and its local variables.
     */
    static final class Frame {
        final CommandRunner runner;
        /**
         * Snapshots of the runner's list, key and action, taken once so that a load during this
         * run cannot redirect it.
         */
        final List list;
        final String listKey;
        final String action;
        /**
         * New for each frame, so nested runs never see each other's Var declarations.
         */
        final Map<String, ScriptValue> locals = new HashMap<String, ScriptValue>();

        Frame(CommandRunner runner) {
            this.runner = runner;
            this.list = runner.list;
            this.listKey = runner.listKey;
            this.action = runner.action;
        }

        /**
         * Locals first, then the arguments of this action, then the global variables.
         */
        ScriptValue lookup(String name) {
            if (locals.containsKey(name)) {
                return locals.get(name);
            }
            // An argument scoped to the action comes first, e.g. name x during action onTouch
            // reads "onTouch_x", then a plain "x" argument, then the global x.
            Object value = runner.arguments.get(action + "_" + name);
            if (value == null) {
                value = runner.arguments.get(name);
            }
            if (value == null) {
                value = runner.values.get(name);
            }
            // A stored null counts as missing for arguments and globals and ends in this
            // exception.
            if (value == null) {
                throw new IllegalArgumentException("unknown name: " + name + " in " + listKey + "." + action);
            }
            return (ScriptValue) value;
        }

        void assign(String name, ScriptValue value) {
            // Writes only where the name already lives, locals before globals, and never adds a
            // new entry.
            if (locals.containsKey(name)) {
                locals.put(name, value);
            } else if (runner.values.containsKey(name)) {
                runner.values.put(name, value);
            } else {
                throw new IllegalArgumentException("undeclared variable: " + name + " in " + listKey + "." + action);
            }
        }

        /**
         * Text of type string is taken as it is; anything else is evaluated and converted.
         */
        ScriptValue typed(String type, String text) {
            // A string value is trimmed and never evaluated, so "a + b" stays that text.
            if ("string".equals(type)) {
                return new ScriptValue(text == null ? "" : text.trim());
            }
            // A missing text counts as "0" for every other type.
            ScriptValue value = evaluate(text == null ? "0" : text);
            // Untyped and floatArray results pass through unchanged, so an array can only come
            // from a name that already holds one.
            if (type == null || "floatArray".equals(type)) {
                return value;
            } else if ("boolean".equals(type)) {
                return new ScriptValue(value.booleanValue);
            } else if ("int".equals(type)) {
                // Truncates toward zero through an int cast: 2.7 becomes 2 and -2.7 becomes -2.
                return new ScriptValue((float) (int) value.floatValue);
            } else if ("float".equals(type)) {
                return new ScriptValue(value.floatValue);
            }
            throw new IllegalArgumentException("unknown type: " + type);
        }

        void call(String target, ScriptCommand command) {
            ScriptValue[] params = new ScriptValue[0];
            // Missing or blank args means a call with an empty array.
            if (command.args != null && command.args.trim().length() > 0) {
                // Items and types pair by position and an item without a type stays untyped, e.g.
                // args "x + 1, 2" with argsType "int" gives an int, then the raw value 2.
                String[] items = command.args.split(",");
                String[] types = command.argsType == null ? new String[0] : command.argsType.split(",");
                params = new ScriptValue[items.length];
                for (int i = 0; i < items.length; i++) {
                    params[i] = typed(i < types.length ? types[i].trim() : null, items[i]);
                }
            }
            ScriptValue result = runner.registry.execute(target, command.method, params);
            // Stored only when both a name and a result exist, and only into a declared local or
            // an existing global.
            if (command.name != null && result != null) {
                assign(command.name, result);
            }
        }

        /**
         * A new Expression for each call, since it keeps its own read position.
         */
        ScriptValue evaluate(String text) {
            return new Expression(this, text).parse();
        }
    }

    /**
     * Recursive-descent evaluation of one expression.
     */
    static final class Expression {
        /**
         * Two-character operators come first so "<=" is not read as "<" followed by a stray "=".
         */
        private static final String[] COMPARISONS = {"==", "!=", "<=", ">=", "<", ">"};
        private final Frame frame;
        private final String text;
        /**
         * Read cursor into text; each token reader advances it past what it consumed.
         */
        private int pos;

        Expression(Frame frame, String text) {
            this.frame = frame;
            this.text = text;
        }

        /**
         * After a full expression only whitespace may remain, e.g. "1 < 2 < 3" fails at the second
         * '<' because comparisons do not chain.
         */
        ScriptValue parse() {
            ScriptValue value = or();
            skip();
            if (pos < text.length()) {
                throw error("unexpected '" + text.charAt(pos) + "'");
            }
            return value;
        }

        private ScriptValue or() {
            ScriptValue value = and();
            while (eat("||")) {
                // Lowest precedence; the right side is always evaluated, so an unknown name there
                // throws even when the left is already true.
                boolean right = and().booleanValue;
                value = new ScriptValue(value.booleanValue || right);
            }
            return value;
        }

        private ScriptValue and() {
            ScriptValue value = compare();
            while (eat("&&")) {
                // Binds tighter than ||, and likewise evaluates the right side even when the left
                // is false.
                boolean right = compare().booleanValue;
                value = new ScriptValue(value.booleanValue && right);
            }
            return value;
        }

        /**
         * Compares float values only, so true == 1 holds; e.g. "2 + 3 >= 5" gives sum 5, then
         * true.
         */
        private ScriptValue compare() {
            ScriptValue a = sum();
            for (String op : COMPARISONS) {
                if (eat(op)) {
                    ScriptValue b = sum();
                    float x = a.floatValue;
                    float y = b.floatValue;
                    return new ScriptValue("==".equals(op) ? x == y : "!=".equals(op) ? x != y : "<=".equals(op) ? x <= y
                            : ">=".equals(op) ? x >= y : "<".equals(op) ? x < y : x > y);
                }
            }
            return a;
        }

        /**
         * Left-associative: "8 - 3 - 2" gives (8 - 3) - 2 = 3.
         */
        private ScriptValue sum() {
            ScriptValue value = product();
            while (true) {
                if (eat("+")) {
                    value = new ScriptValue(value.floatValue + product().floatValue);
                } else if (eat("-")) {
                    value = new ScriptValue(value.floatValue - product().floatValue);
                } else {
                    return value;
                }
            }
        }

        private ScriptValue product() {
            ScriptValue value = unary();
            while (true) {
                if (eat("*")) {
                    value = new ScriptValue(value.floatValue * unary().floatValue);
                } else if (eat("/")) {
                    // Float division, so dividing by 0 gives infinity or NaN instead of throwing.
                    value = new ScriptValue(value.floatValue / unary().floatValue);
                } else {
                    return value;
                }
            }
        }

        /**
         * Recursive, so "--2" gives 2 and "!!3" gives true; - uses the float view and ! the
         * boolean view.
         */
        private ScriptValue unary() {
            if (eat("-")) {
                return new ScriptValue(-unary().floatValue);
            }
            if (eat("!")) {
                return new ScriptValue(!unary().booleanValue);
            }
            return primary();
        }

        private ScriptValue primary() {
            if (eat("(")) {
                ScriptValue value = or();
                if (!eat(")")) {
                    throw error("missing ')'");
                }
                return value;
            }
            if (pos >= text.length()) {
                throw error("value expected");
            }
            char c = text.charAt(pos);
            int start = pos;
            // A number is a run of digits and dots with no sign or exponent; a leading '-' has
            // already been taken by unary.
            if (Character.isDigit(c) || c == '.') {
                while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
                    pos++;
                }
                return new ScriptValue(Float.parseFloat(text.substring(start, pos)));
            }
            // Otherwise a name of letters, digits and underscores; an empty match means a
            // character no rule accepts.
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) {
                pos++;
            }
            if (start == pos) {
                throw error("unexpected '" + c + "'");
            }
            String word = text.substring(start, pos);
            // Only the exact lowercase words are literals; any other word is looked up in the
            // frame.
            if ("true".equals(word) || "false".equals(word)) {
                return new ScriptValue(Boolean.parseBoolean(word));
            }
            return frame.lookup(word);
        }

        private boolean eat(String token) {
            skip();
            // A plain prefix match with no word boundary, which is why the order of operators in
            // COMPARISONS matters.
            if (text.startsWith(token, pos)) {
                pos += token.length();
                return true;
            }
            return false;
        }

        private void skip() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }

        private IllegalArgumentException error(String what) {
            // pos is where reading stopped, e.g. "1 +)" gives "unexpected ')' at 3 in "1 +)"".
            return new IllegalArgumentException(what + " at " + pos + " in \"" + text + "\"");
        }
    }
}
