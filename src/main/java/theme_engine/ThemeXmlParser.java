/*
 * Parses a theme XML file into a ThemeModel tree while compiling script functions into the script
 * engine. Elements in the config's model names are built by reflection and become the current
 * node; other elements create script commands, set globals, or open and close a Function whose
 * commands are registered under the open model's name and the function's action. ParseState
 * carries the cursor between handlers, and a listener, if given, hears of the start, each model's
 * start and end, and the finish.
 */
package theme_engine;

import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import theme_engine.model.ThemeModel;
import theme_engine.model.VirtualRoot;
import theme_engine.script.ScriptEngine;
import theme_engine.script.CommandParser.ScriptCommand;
import theme_engine.script.CommandParser.ScriptValue;

public class ThemeXmlParser extends AbsParserDelegate {
    private static boolean debugLog = false;
    private static String xmlLogTag = "ThemeXMLParser";
    private ParserConfig parserConfig;

    public ThemeXmlParser(ScriptEngine scriptEngine, ParserConfig config) {
        super(scriptEngine);
        this.parserConfig = config;
    }

    private String mapElementName(String name) {
        return (String) commandClassNames.get(name);
    }

    private ThemeModel parseXml(InputStream inputStream, ParseListener parseListener) throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "UTF-8");
        int eventType = parser.getEventType();
        // The state starts with no model; START_DOCUMENT pushes a VirtualRoot so the first real
        // model has a parent to attach to.
        ParseState parseState = new ParseState(this, null);
        // Commands of the open Function, shared across the loop and cleared at each Function
        // start.
        List commands = new ArrayList();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    pushRootModel(parseState, parseListener);
                    break;

                case XmlPullParser.START_TAG:
                    // Model names are checked first, so a name in both sets is handled as a model.
                    if (this.parserConfig.getModelNames().contains(parser.getName())) {
                        handleModelElement(parser, parseState, parseListener);
                        break;
                    } else {
                        handleScriptElement(parser, parseState, commands);
                        break;
                    }
                case XmlPullParser.END_TAG:
                    if (this.parserConfig.getModelNames().contains(parser.getName())) {
                        endModelElement(parseListener, parseState);
                        break;
                    } else {
                        registerFunction(parser, parseState, commands);
                        break;
                    }
            }
            eventType = parser.next();
        }
        // After END_DOCUMENT the cursor is back on the VirtualRoot, whose first child is the top
        // model.
        return finishParse(parseState, parseListener);
    }

    private ThemeModel pushRootModel(ParseState parseState, ParseListener parseListener) {
        VirtualRoot virtualRoot = new VirtualRoot();
        parseState.parent = parseState.current;
        parseState.current = virtualRoot;
        if (parseListener != null) {
            parseListener.onParseStart();
        }
        return virtualRoot;
    }

    private void handleScriptElement(XmlPullParser xmlPullParser, ParseState parseState, List list) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (commandNames.contains(xmlPullParser.getName())) {
            // Loads CommandParser's nested class for the mapped name and calls its static
            // create(XmlPullParser, int) with the current list size, so the third command of a
            // function gets index 2.
            list.add((ScriptCommand) Class.forName("theme_engine.script.CommandParser$" + mapElementName(xmlPullParser.getName())).getMethod("create", new Class[]{XmlPullParser.class, Integer.TYPE}).invoke(null, new Object[]{xmlPullParser, Integer.valueOf(list.size())}));
        } else if ("Script".equals(xmlPullParser.getName())) {
            // A Script takes the name of the model open around it, and that name later keys the
            // registered functions.
            parseState.scriptName = parseState.current.getName();
            if (debugLog) {
                Log.d(xmlLogTag, "set model name:" + parseState.scriptName);
            }
        } else if ("GlobalVar".equals(xmlPullParser.getName())) {
            String attributeValue = xmlPullParser.getAttributeValue(null, "name");
            ScriptValue scriptValue = new ScriptValue(xmlPullParser.getAttributeValue(null, "type"), xmlPullParser.getAttributeValue(null, "value"));
            if (debugLog) {
                Log.d(xmlLogTag, "engine add global (name:" + attributeValue + " ,type:" + xmlPullParser.getAttributeValue(null, "type") + " ,value:" + xmlPullParser.getAttributeValue(null, "value") + ")");
            }
            this.scriptContext.setValue(attributeValue, scriptValue);
        } else if ("Function".equals(xmlPullParser.getName())) {
            // Starts each function with an empty list, so command indexes restart at 0.
            list.clear();
            parseState.functionAction = xmlPullParser.getAttributeValue(null, "action");
        }
    }

    private void handleModelElement(XmlPullParser xmlPullParser, ParseState parseState, ParseListener parseListener) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The class name is the configured package prefix joined to the element name, so the
        // prefix must end with a dot; create gets the parser and the current model as parent.
        ThemeModel themeModel = (ThemeModel) Class.forName(this.parserConfig.getModelPackage() + xmlPullParser.getName()).getMethod("create", new Class[]{XmlPullParser.class, ThemeModel.class}).invoke(null, new Object[]{xmlPullParser, parseState.current});
        if (parseListener != null) {
            parseListener.onModelStart(themeModel);
        }
        // Only one parent level is held here; endModelElement reads the next one from the model's
        // getParent.
        parseState.parent = parseState.current;
        parseState.current = themeModel;
    }

    private void endModelElement(ParseListener parseListener, ParseState parseState) {
        ThemeModel themeModel = parseState.current;
        if (parseListener != null) {
            parseListener.onModelEnd(themeModel);
        }
        // Pops one level: the old parent becomes current and its own parent link supplies the new
        // parent, so the stack depth lives in the models' links.
        parseState.current = parseState.parent;
        parseState.parent = parseState.current.getParent();
    }

    private ThemeModel finishParse(ParseState parseState, ParseListener parseListener) {
        ThemeModel themeModel = (ThemeModel) parseState.current.getChildren().get(0);
        themeModel.setParent(null);
        if (parseListener != null) {
            parseListener.onParseEnd();
        }
        return themeModel;
    }

    private void registerFunction(XmlPullParser xmlPullParser, ParseState parseState, List list) {
        if ("Function".equals(xmlPullParser.getName())) {
            // A fresh copy is registered, so clearing the shared list at the next Function start
            // cannot touch these commands.
            List commands = new ArrayList();
            commands.addAll(list);
            if (debugLog) {
                Log.d(xmlLogTag, "engine register (name:" + parseState.scriptName + " ,action:" + parseState.functionAction + " ,command count:" + commands.size() + ")");
            }
            this.scriptContext.setList(parseState.scriptName, parseState.functionAction, commands);
        }
    }

    public ThemeModel loadTheme(String path, ParseListener parseListener) {
        ThemeModel themeModel = null;
        // The file name is appended directly, so path needs a trailing separator unless the
        // configured name starts with one.
        String fullPath = path + this.parserConfig.getFileName();
        File file = new File(fullPath);
        // A missing file or any parse exception gives null; exceptions are printed, not rethrown.
        if (file.exists()) {
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                themeModel = parseXml(inputStream, parseListener);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return themeModel;
    }
}
