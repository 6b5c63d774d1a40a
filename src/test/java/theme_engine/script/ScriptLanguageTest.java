/*
 * Drives a ScriptEngine end to end: each test writes a minimal theme XML with a script-bearing
 * wallpaper into a temporary folder, parses it, then runs named actions and reads script variables
 * back. A registered probe function records the arguments of each call under its key, so
 * assertions can check what the script passed. The tests cover branching, local and global
 * variables, nested function calls, the built-in libraries, and the rejection of malformed or
 * failing scripts.
 */
package theme_engine.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import theme_engine.ParserConfig;
import theme_engine.ThemeXmlParser;
import theme_engine.model.ThemeModel;
import theme_engine.script.CommandParser.ScriptValue;

import com.engine.parser.script.functions.ProductIdFunction;

@RunWith(RobolectricTestRunner.class)
public class ScriptLanguageTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final ScriptEngine engine = new ScriptEngine();
    /**
     * Holds only the latest argument array per key, because a later call with the same key
     * overwrites it; assertions therefore see the last run.
     */
    private final Map<String, ScriptValue[]> probed = new HashMap<String, ScriptValue[]>();

    /**
     * May be called several times on one engine. The probe is registered after parsing and also
     * under the wallpaper's name "wp"; the first test expects the Method call, which names no
     * target, to be recorded under its method name.
     */
    private ThemeModel load(String functions) throws Exception {
        File dir = tmp.newFolder();
        String xml = "<Theme><Wallpaper name='wp'><Script>"
                + "<GlobalVar name='out' type='float' value='0'/><GlobalVar name='calls' type='int' value='0'/>"
                + "<GlobalVar name='rv' type='floatArray' value='0,0,0'/>" + functions
                + "</Script></Wallpaper><ElementEffectCore name='core'/></Theme>";
        Files.write(new File(dir, "theme.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
        // A null root means the script was rejected, which scriptFaultsAreReported asserts.
        ThemeModel root = new ThemeXmlParser(engine, new ParserConfig()).loadTheme(dir.getPath() + "/", null);
        ScriptFunction probe = (key, args) -> {
            probed.put(key, args);
            return new ScriptValue(args.length);
        };
        engine.getRegistry().register("probe", probe);
        engine.getRegistry().register("wp", probe);
        return root;
    }

    @Test
    public void functionsRunByActionWithVariablesCallsAndConditions() throws Exception {
        load("<Function action='drawWallpaper'>"
                + "<Var name='half' type='float' value='width / 2'/>"
                + "<IF judge='half &gt; 100'/><Command name='out' value='1'/>"
                + "<ELSEIF judge='half &gt; 10 &amp;&amp; !(half &gt;= 50)'/><Command name='out' value='2'/>"
                + "<IF judge='half == 20'/><Command name='out' value='3'/><ENDIF/>"
                + "<ELSE/><Command name='out' value='4'/><ENDIF/>"
                + "<CallMethod target='probe' method='draw' args='half + 1, tex' argsType='float,string'/><Method method='own'/>"
                + "<CallFunc action='count'/></Function>"
                + "<Function action='count'><Command name='calls' value='calls + 1'/></Function>");
        int id = engine.createCommand();
        // Each pair is a width and the expected out, and half the width drives the branches. 300
        // gives 150, above 100, so 1. 30 gives 15, between 10 and 50, so 2. 40 gives 20, which
        // also matches the nested IF, so 3. 4 gives 2 and 120 gives 60, not below 50, so both fall
        // to ELSE and give 4.
        float[][] widthToOut = {{300, 1}, {30, 2}, {40, 3}, {4, 4}, {120, 4}};
        for (float[] c : widthToOut) {
            // The argument key joins the action and the variable with an underscore, and the
            // script reads it as width.
            engine.setArgument(id, "drawWallpaper_width", new ScriptValue(c[0]));
            assertTrue(engine.runList(id, "wp", "drawWallpaper"));
            assertEquals("width " + c[0], c[1], engine.evaluateFloat(id, "out"), 0f);
        }
        // Each of the five runs ends with CallFunc count, so calls rises by one per run.
        assertEquals(5f, engine.evaluateFloat(id, "calls"), 0f);
        ScriptValue[] args = probed.get("draw");
        // Only the last run's arguments survive in probed: width 120 gives half 60, and 60 plus 1
        // is 61.
        assertEquals(61f, args[0].floatValue, 0f);
        assertEquals("tex", args[1].stringValue);
        assertEquals(0, probed.get("own").length);
        // The local "half" does not outlive the run.
        try {
            engine.evaluateFloat(id, "half");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void builtInLibrariesAnswer() throws Exception {
        load("<Function action='init'>"
                + "<Var name='abs' value='0'/><Var name='angle' value='0'/><Var name='deg' type='floatArray' value='rv'/>"
                + "<Var name='az' value='1'/><Var name='pid' value='0'/><Var name='inScope' value='false'/>"
                + "<CallMethod target='Math' method='abs' args='-3' name='abs'/>"
                + "<CallMethod target='Calculate' method='nextAngle' args='10, 350' name='angle'/>"
                + "<CallMethod target='SensorConverter' method='covertRotationVector' args='rv' argsType='floatArray' name='deg'/>"
                + "<CallMethod target='ThemeCommonUtils' method='getFloatFromArray' args='deg, 1' argsType='floatArray,int' name='az'/>"
                + "<CallMethod target='Product' method='getProductId' name='pid'/>"
                + "<CallMethod target='TimeDate' method='isCurrentInTimeScope' args='0,0,0,0' name='inScope'/>"
                + "<CallMethod target='probe' method='libs' args='abs, angle, az, pid, inScope'/></Function>");
        // The product id is static, so it is restored in finally to keep other tests from seeing
        // the altered value; with it set, the probe expects 1.
        ProductIdFunction.setProductId(ProductIdFunction.PRODUCT_ID_ALT);
        try {
            engine.runList(engine.createCommand(), "wp", "init");
        } finally {
            ProductIdFunction.setProductId(ProductIdFunction.PRODUCT_ID_DEFAULT);
        }
        ScriptValue[] got = probed.get("libs");
        assertEquals(3f, got[0].floatValue, 0f);
        assertEquals(-10f, got[1].floatValue, 0f);
        // Azimuth of the identity rotation seen with the remapped axes.
        assertEquals(180f, Math.abs(got[2].floatValue), 0.001f);
        assertEquals(1f, got[3].floatValue, 0f);
        // A range from 0:00 to 0:00 wraps the whole day.
        assertTrue(got[4].booleanValue);
    }

    @Test
    public void scriptFaultsAreReported() throws Exception {
        // An IF with no ENDIF and an ELSE with no IF both make loading fail.
        assertNull(load("<Function action='a'><IF judge='true'/><Command name='out' value='1'/></Function>"));
        assertNull(load("<Function action='a'><ELSE/><ENDIF/></Function>"));
        // These load but fail only when run: assigning an undeclared name and reading an undefined
        // one each throw IllegalArgumentException.
        load("<Function action='a'><Command name='nope' value='1'/></Function>"
                + "<Function action='b'><Var name='v' value='out + missing'/></Function>");
        int id = engine.createCommand();
        for (String action : new String[]{"a", "b"}) {
            try {
                engine.runList(id, "wp", action);
                fail(action);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
