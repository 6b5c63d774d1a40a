/*
 * Holds one loaded theme: its model, the two scenes built from it, the script engine, sensors,
 * event dispatcher, resource loader and timers. The constructor wires the dispatcher to the
 * sensors and registers the variable store and dispatcher with the script engine as
 * "ThemeVariable" and "ThemeEvent". setTheme and setResourceMap come before load, which builds the
 * primary scene from the model's first child and the secondary from its second, binding each
 * element either as a script function or as a scene node. Bitmaps, strings and posted work go
 * through the ThemeCallback.
 */
package com.engine.parser.function;

import android.content.Context;
import android.graphics.Bitmap;

import com.engine.parser.dock.scene.DockScene;
import com.engine.parser.dock.scene.LightBallEffect;
import com.engine.parser.effect.CoreEffect;
import com.engine.parser.effect.Effect;
import com.engine.parser.effect.WallpaperEffect;
import com.cmcm.gl.engine.util.display.DisplayUtil;
import com.engine.parser.script.functions.CriticalSpringFunction;
import com.engine.parser.script.functions.OscillatorFunction;
import com.engine.parser.script.functions.SmoothValueFunction;
import com.engine.parser.script.functions.TimerFunction;
import com.engine.parser.function.sensor.SensorController;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import theme_engine.model.ThemeModel;
import theme_engine.model.theme3d.DValueInterpolator;
import theme_engine.model.theme3d.Timer;
import theme_engine.model.theme3d.ValueInterpolator;
import theme_engine.model.theme3d.WaveInterpolator;
import theme_engine.script.ScriptEngine;

public class ThemeManager {
    private SensorController sensors;
    private WallpaperEffect primaryScene;
    private CoreEffect secondaryScene;
    private ScriptEngine scriptEngine;
    private ThemeModel themeModel;
    private ScreenFunctions variableStore;
    private Context context;
    private ThemeEventDispatcher eventDispatcher;
    private ResourceFileLoader resourceLoader;
    private ThemeCallback callback;
    private ArrayList<TimerFunction> timers = new ArrayList<TimerFunction>();

    public ThemeEventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    public ScreenFunctions getVariableStore() {
        return variableStore;
    }

    public ScriptEngine getScriptEngine() {
        return this.scriptEngine;
    }

    public ThemeManager(Context context, ThemeCallback callback) {
        this.context = context;
        this.sensors = new SensorController(context);
        this.eventDispatcher = new ThemeEventDispatcher(sensors);
        this.resourceLoader = new ResourceFileLoader();
        this.variableStore = new ScreenFunctions();
        this.scriptEngine = new ScriptEngine();
        this.scriptEngine.getRegistry().register("ThemeVariable", variableStore);
        this.scriptEngine.getRegistry().register("ThemeEvent", eventDispatcher);
        DisplayUtil.setBaseDpi(context);
        this.callback = callback;
    }

    // 请求bitmap
    private Bitmap requestBitmap(String category, String name) {
        // Built without a callback, the manager answers every bitmap and string request with null
        // and drops posted runnables.
        if (callback != null) {
            return callback.loadBitmap(category, name);
        }
        return null;
    }

    /**
     * @param name 资源名字
     * @return 资源string对象
     */
    public String readTextResource(String name) {
        return resourceLoader.readText(name);
    }

    /**
     * 要预览的主题
     */
    public void setTheme(ThemeModel themeModel) {
        this.themeModel = themeModel;
    }

    // 请求字符串
    private String requestString(String category, String name) {
        if (callback != null) {
           return callback.loadString(category, name);
        }
        return null;
    }

    public void post(Runnable r) {
        if (callback != null) {
            callback.post(r);
        }
    }

    /**
     * 加载主题资源
     */
    public Bitmap getModelBitmap(String name) {
        // Model bitmaps come from the "3d_model" category, and live images are strings from
        // "live_images".
        return requestBitmap("3d_model", name);
    }

    /**
     * 加载主题资源
     */
    public String getLiveImage(String name) {
        return requestString("live_images", name);
    }

    /**
     * 设置资源文件表
     */
    public void setResourceMap(HashMap resourceMap) {
        resourceLoader.setResourceMap(resourceMap);
    }

    /**
     * 加载主题资源
     */
    public boolean load(boolean force){
        // Example: with no model and force true, a LightBallEffect becomes the secondary scene, a
        // DockScene the primary, and true is returned; with no model and force false,
        // loadTheme(null) builds nothing and returns true only if scenes remain from an earlier
        // load.
        if (themeModel == null && force) {
            // light ball as core
            secondaryScene = new LightBallEffect(this);
            // dock as wallpaper
            primaryScene = new DockScene(this);
            return true;
        }
        return loadTheme(themeModel);
    }

    public InputStream openStream(String name) {
        return resourceLoader.openStream(name);
    }

    public void onResume() {
        sensors.resume();
    }

    public void onPause() {
        sensors.pause();
    }

    public void setScriptDebug(boolean debugMode) {
        scriptEngine.setDebugMode(debugMode);
    }

    /**
     * 释放主题
     */
    public void release() {
        // Order: resource map dropped, sensors released, icon-drag and visibility listeners
        // cleared, scenes reset and nulled, script engine reset, then timers cancelled and
        // forgotten. themeModel is kept, so a later load on this manager rebuilds from it.
        resourceLoader.clear();
        sensors.release();
        eventDispatcher.clearListeners();
        if (secondaryScene != null) {
            secondaryScene.reset();
            secondaryScene = null;
        }
        if (primaryScene != null) {
            primaryScene.reset();
            primaryScene = null;
        }
        scriptEngine.reset();
        for (int i = 0; i < timers.size(); i++) {
            timers.get(i).cancel();
        }
        timers.clear();
    }

    /**
     * 获取主题的配置文件信息
     */
    public String getThemeProperty(String name) {
        // Returns "" when no model is set, but null for a name the model lacks.
        return themeModel != null ? (String) themeModel.getAttributes().get(name) : "";
    }

    /**
     * The model needs at least two children, the primary scene description first and the secondary
     * second; a null model leaves existing scenes as they were.
     */
    private boolean loadTheme(ThemeModel model) {
        if (model != null) {
            primaryScene = buildPrimaryScene((ThemeModel)model.getChildren().get(0));
            secondaryScene = buildSecondaryScene((ThemeModel)model.getChildren().get(1));
        }
        return primaryScene != null || secondaryScene != null;
    }

    /**
     * Interpolators and timers become script functions registered under the model's name;
     * everything else becomes a scene node added to the effect through ElementFactory.
     */
    private void bindElement(ThemeModel model , Effect effect) {
        if (model instanceof ValueInterpolator) {
            CriticalSpringFunction vif = ElementFactory.parseValueInterpolator(model);
            scriptEngine.getRegistry().register(model.getName(), vif);
        } else if (model instanceof DValueInterpolator) {
            SmoothValueFunction dValueInterpolator = ElementFactory.parseDValueInterpolator(model);
            scriptEngine.getRegistry().register(model.getName(), dValueInterpolator);
        } else if (model instanceof WaveInterpolator) {
            OscillatorFunction waveInterpolator = ElementFactory.parseWaveInterpolator(model);
            scriptEngine.getRegistry().register(model.getName(), waveInterpolator);
        } else if (model instanceof Timer) {
            TimerFunction timer = ElementFactory.parseTimer(model);
            // The timer gets the script engine as its callback and this manager as host, and is
            // kept in timers so release can cancel it.
            timer.setCallback(scriptEngine);
            timer.setHost(this);
            timers.add(timer);
            scriptEngine.getRegistry().register(model.getName(), timer);
        } else {
            ElementFactory.createElementFor(this, model, effect);
        }
    }

    private WallpaperEffect buildPrimaryScene(ThemeModel model) {
        // A missing or childless description yields no primary scene, and load still succeeds if
        // the secondary scene exists.
        if (model == null || model.getChildren() == null) {
            return null;
        }
        WallpaperEffect scene = new WallpaperEffect(this);
        scene.bind(model);
        // Children are bound in document order, so a script function declared before an element is
        // registered before that element loads its script.
        for (final ThemeModel element : (List<ThemeModel>) model.getChildren()) {
            bindElement(element, scene);
        }

        return scene;
    }

    private CoreEffect buildSecondaryScene(ThemeModel model) {
        // The model and its child list must be non-null here.
        CoreEffect content = new CoreEffect(this);
        content.bind(model);
        for (final ThemeModel element : (List<ThemeModel>) model.getChildren()) {
            bindElement(element, content);
        }

        return content;
    }

    public WallpaperEffect getPrimaryScene() {
        return primaryScene;
    }

    public Context getContext() {
        return context;
    }

    public CoreEffect getSecondaryScene() {
        return secondaryScene;
    }
}
