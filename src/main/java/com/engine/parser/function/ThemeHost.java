/*
 * Thin wrapper that owns one ThemeManager and forwards each call to it, exposing scenes, the event
 * dispatcher, the script engine and the variable store to ThemeEngine. It keeps no other state;
 * destroy is the only method that combines steps.
 */
package com.engine.parser.function;

import android.content.Context;

import com.engine.parser.effect.CoreEffect;
import com.engine.parser.effect.WallpaperEffect;

import java.util.HashMap;

import theme_engine.model.ThemeModel;
import theme_engine.script.ScriptEngine;

public class ThemeHost {

    private ThemeManager theme;

    public ThemeHost(Context context, ThemeCallback callback) {
        // Each host creates its own ThemeManager, and with it fresh sensors, dispatcher and script
        // engine.
        theme = new ThemeManager(context, callback);
    }

    public ScreenFunctions getVariableStore(){
        return theme.getVariableStore();
    }

    public ThemeManager getTheme() {
        return this.theme;
    }

    public ThemeEventDispatcher getEventDispatcher() {
        return theme.getEventDispatcher();
    }

    public String getThemeProperty(String name) {
        return theme.getThemeProperty(name);
    }

    public void onResume() {
        theme.onResume();
    }

    public void setResourceMap(HashMap resourceMap) {
        theme.setResourceMap(resourceMap);
    }

    public void setTheme(ThemeModel model) {
        theme.setTheme(model);
    }

    public void setScriptDebug(boolean debugMode) {
        theme.setScriptDebug(debugMode);
    }

    /**
     * Returns whether at least one scene exists after loading; force matters only when no theme
     * model was set.
     */
    public boolean load(boolean force){
        return theme.load(force);
    }

    public void onPause() {
        theme.onPause();
    }

    /**
     * Pauses the theme and releases it through ThemeManager.release.
     */
    public void destroy() {
        // Sensors are paused before ThemeManager.release releases them and resets the scenes.
        theme.onPause();
        theme.release();
    }

    public WallpaperEffect getPrimaryScene() {
        return theme.getPrimaryScene();
    }

    public CoreEffect getSecondaryScene() {
        return theme.getSecondaryScene();
    }

    public ScriptEngine getScriptEngine() {
        return theme.getScriptEngine();
    }
}
