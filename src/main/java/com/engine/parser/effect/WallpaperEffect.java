/*
 * Runs a theme's wallpaper layer through its script. bind stores the engine, a new command id and
 * the theme name, registers the object, and attaches a callback for each event list the script
 * defines, keeping every one in its own field; unlike CoreEffect it runs no init list. Each render
 * records the alpha, clears depth when enabled, sets the matrix fully opaque and runs
 * "drawWallpaper" with the width; draw then draws each layer's node. Scripts read the recorded
 * alpha back through call, and release removes every stored listener from the dispatcher.
 */
package com.engine.parser.effect;

import android.hardware.Sensor;
import android.opengl.GLES20;

import com.cmcm.gl.scene.object3d.Object3d;
import com.engine.parser.function.DragHandler;
import com.engine.parser.function.SensorTarget;
import com.engine.parser.function.ClickListener;
import com.engine.parser.function.ThemeEventDispatcher;
import com.engine.parser.function.ThemeManager;
import com.engine.parser.function.VisibilityListener;
import com.engine.parser.function.IconDragListener;
import com.engine.parser.node.SceneObject;
import com.engine.parser.function.theme.TouchState;

import java.util.ArrayList;

import theme_engine.model.ThemeModel;
import theme_engine.script.CommandParser.ScriptValue;
import theme_engine.script.ScriptEngine;
import theme_engine.script.ScriptFunction;

public class WallpaperEffect implements Effect, ScriptFunction {
    /**
     * Script-facing function name, spelled as the script uses it; call answers it with the alpha
     * passed to the latest render.
     */
    public static final String GET_PRECENT_FUNC = "getWallpaperPrecent";
    /**
     * Null until bind creates them; release passes each one to removeListener whether or not bind
     * set it.
     */
    protected IconDragListener iconDragListener;
    protected SensorTarget sensorListener;
    protected SensorTarget rotationListener;
    protected ClickListener clickListener;
    protected DragHandler touchListener;
    protected VisibilityListener desktopListener;
    ScriptEngine script;
    int scriptId;
    String modelName;
    public ThemeManager host;
    private boolean clearEnabled = false;
    private ArrayList effects;
    /**
     * Defaults to 0 until the first render, so a script asking before then gets 0.
     */
    private float alpha;


    public WallpaperEffect(ThemeManager host) {
        this.host = host;
        effects = new ArrayList();
    }

    @Override
    public ScriptValue call(String name, ScriptValue... parameter) {
        if (GET_PRECENT_FUNC.equals(name)) {
            return new ScriptValue(getAlpha());
        }
        return null;
    }

    @Override
    public void release() {
        for (int i = 0; i < effects.size(); i++) {
            ((SceneObject) effects.get(i)).release();
        }
        // The list is emptied but kept, so draw after release loops over nothing.
        effects.clear();
        // Unregisters the listeners that bind or a subclass registered, so none fires into the
        // released effect.
        ThemeEventDispatcher dispatcher = host.getEventDispatcher();
        dispatcher.removeListener(iconDragListener);
        dispatcher.removeListener(sensorListener);
        dispatcher.removeListener(rotationListener);
        dispatcher.removeListener(clickListener);
        dispatcher.removeListener(touchListener);
        dispatcher.removeListener(desktopListener);
        // Cleared last because the dispatcher lookup above needs it; bind must not run after
        // release.
        host = null;
    }

    public void pushState(int width, int height) {
        script.setArgument(scriptId, "drawWallpaper_width", new ScriptValue(width));
        script.runList(scriptId, modelName, "drawWallpaper");
    }

    public final void render(int width, int height, float alpha, float[] pMatrix) {
        // Stored before pushState so a drawWallpaper list that calls getWallpaperPrecent reads
        // this frame's value.
        this.alpha = alpha;
        if (clearEnabled) {
            GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
        }
        if (pMatrix != null) {
            // The matrix alpha is always 255; the alpha argument reaches the script only through
            // getWallpaperPrecent.
            com.cmcm.gl.engine.matrix.Matrices.setAlpha(pMatrix, 255.0f);
        }
        pushState(width, height);
    }

    public final void draw(Object3d drawable) {
        for (int i = 0; i < effects.size(); i++) {
            ((SceneObject) effects.get(i)).getNode().draw(drawable);
        }
    }

    public float getAlpha() {
        return alpha;
    }

    @Override
    public void addLayer(SceneObject layer) {
        effects.add(layer);
        // A ready layer turns on depth clearing for every later render; layers that are not ready
        // are still added and drawn.
        if (layer.isReady()) {
            clearEnabled = true;
        }
    }

    public void reset() {

    }

    public void bind(ThemeModel theme) {
        script = host.getScriptEngine();
        scriptId = script.createCommand();
        modelName = theme.getName();
        script.getRegistry().register(modelName, this);
        // Gravity and rotation callbacks have separate fields, so both can be registered and both
        // are removed on release.
        if (this.script.hasList(modelName, "onSensorChanged")) {
            this.sensorListener = new WallpaperSensorCallback(this);
            this.host.getEventDispatcher().registerTarget(this.sensorListener, Sensor.TYPE_GRAVITY);
        }
        if (this.script.hasList(modelName, "onRotationVectorSensorChanged")) {
            this.rotationListener = new WallpaperRotationCallback(this);
            this.host.getEventDispatcher().registerTarget(this.rotationListener, Sensor.TYPE_ROTATION_VECTOR);
        }
        if (this.script.hasList(modelName, "onIconStartDrag")) {
            this.iconDragListener = new WallpaperIconDragCallback(this);
            this.host.getEventDispatcher().addIconDragListener(this.iconDragListener);
        }
        if (this.script.hasList(modelName, "onDesktopEffectStart")) {
            this.desktopListener = new WallpaperDesktopCallback(this);
            this.host.getEventDispatcher().addVisibilityListener(this.desktopListener);
        }
        if (this.script.hasList(modelName, "onClick")) {
            this.clickListener = new WallpaperClickCallback(this);
            this.host.getEventDispatcher().addClickListener(clickListener);
        }
        if (this.script.hasList(modelName, "onTouchMove") || this.script.hasList(modelName, "onTouchDown") || this.script.hasList(modelName, "onTouchUp")) {
            // TouchState.trackMove is set only when onTouchMove exists and is never cleared in
            // this class.
            if (this.script.hasList(modelName, "onTouchMove")) {
                TouchState.trackMove = true;
            }
            this.touchListener = new WallpaperTouchCallback(this);
            this.host.getEventDispatcher().addDragHandler(touchListener);
        }
    }
}
