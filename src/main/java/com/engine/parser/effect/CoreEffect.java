/*
 * Runs a theme's core layer through its script. bind stores the engine, a new command id and the
 * theme name, registers the object, attaches a callback for each event list the script defines,
 * then runs "init". Each render eases an alpha toward 0 or 1 by DragState and, while that alpha is
 * above zero, hands size and alpha to "drawCore"; draw then draws each added layer's node. The
 * package's callbacks read script, scriptId and modelName directly, so bind must finish before any
 * event or frame arrives.
 */
package com.engine.parser.effect;

import android.hardware.Sensor;
import android.opengl.GLES20;

import com.cmcm.gl.scene.object3d.Object3d;
import com.engine.parser.function.SensorTarget;
import com.engine.parser.function.ThemeManager;
import com.engine.parser.function.IconDragListener;
import com.engine.parser.node.SceneObject;
import com.engine.parser.function.theme.DragState;

import java.util.ArrayList;

import theme_engine.model.ThemeModel;
import theme_engine.script.CommandParser;
import theme_engine.script.ScriptEngine;
import theme_engine.script.ScriptFunction;

public class CoreEffect implements Effect, ScriptFunction {
    /**
     * Prefix for the argument names, so the script sees drawCore_width, drawCore_height and
     * drawCore_CoreCurrentAlpha.
     */
    private static final String DRAW_CORE = "drawCore";
    int scriptId;
    ScriptEngine script;
    String modelName;
    /**
     * Becomes true once a ready layer is added and is never set back, after which every render
     * clears the depth buffer first.
     */
    private boolean clearEnabled;
    private ArrayList effects;
    private IconDragListener iconDragListener;
    private SensorTarget sensorListener;
    public ThemeManager host;
    private float targetAlpha = 1.0F;
    private float currentAlpha = 1.0F;

    public CoreEffect(ThemeManager host) {
        this.clearEnabled = false;
        this.host = host;
        effects = new ArrayList();
    }

    @Override
    public CommandParser.ScriptValue call(String name, CommandParser.ScriptValue... parameter) {
        return null;
    }

    @Override
    public void release() {
        for (int i = 0; i < effects.size(); i++) {
            ((SceneObject) effects.get(i)).release();
        }
        effects.clear();
        // The list is dropped, not just emptied, so draw and addLayer must not run after release.
        effects = null;
    }

    public void pushState(int width, int height, float currentAlpha) {

        script.setArgument(scriptId, DRAW_CORE + "_width", new CommandParser.ScriptValue(width));
        script.setArgument(scriptId, DRAW_CORE + "_height", new CommandParser.ScriptValue(height));
        script.setArgument(scriptId, DRAW_CORE + "_CoreCurrentAlpha", new CommandParser.ScriptValue(currentAlpha));
        script.runList(scriptId, modelName, DRAW_CORE);
    }

    public final void render(int width, int height, float currentAlpha, float targetAlpha, float[] pMatrix) {
        if (clearEnabled) {
            GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
        }
        // Fade the core out in state 3 and back in in state 0
        if (DragState.getState() == 3) {
            this.targetAlpha = 0.0F;
        } else if (DragState.getState() == 0) {
            this.targetAlpha = 1.0F;
        }
        // Other states keep the previous target, so a fade under way carries on. Each frame closes
        // 15% of the gap: fading from 1 gives 0.85, then 0.7225, and so on.
        this.currentAlpha += (this.targetAlpha - this.currentAlpha) * 0.15F;
        // Geometric easing never lands on the target, so this snap ends the fade; from 1 toward 0
        // it fires at frame 29 (0.85^29 ≈ 0.009), and drawCore then stops running.
        if (Math.abs(this.currentAlpha - this.targetAlpha) < 0.01) {
            this.currentAlpha = this.targetAlpha;
        }
        if (this.currentAlpha > 0){
            if (pMatrix != null) {
                com.cmcm.gl.engine.matrix.Matrices.setAlpha(pMatrix, 255.0f * this.currentAlpha);
            }
            this.pushState(width, height, this.currentAlpha);
        }
    }

    public final void draw(Object3d drawable) {
        for (int i = 0; i < effects.size(); i++) {
            ((SceneObject) effects.get(i)).getNode().draw(drawable);
        }
    }

    @Override
    public void addLayer(SceneObject layer) {
        effects.add(layer);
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
        if (this.script.hasList(modelName, "onIconStartDrag")) {
            this.iconDragListener = new IconDragCallback(this);
            this.host.getEventDispatcher().addIconDragListener(this.iconDragListener);
        }
        if (this.script.hasList(modelName, "onSensorChanged")) {
            this.sensorListener = new SensorCallback(this);
            // This branch and the rotation branch below both store into sensorListener, so with
            // both lists defined the field keeps the rotation callback while both stay registered.
            this.host.getEventDispatcher().registerTarget(this.sensorListener, Sensor.TYPE_GRAVITY);
        }
        if (this.script.hasList(modelName, "onRotationVectorSensorChanged")) {
            this.sensorListener = new RotationCallback(this);
            this.host.getEventDispatcher().registerTarget(this.sensorListener, Sensor.TYPE_ROTATION_VECTOR);
        }
        if (this.script.hasList(modelName, "onDesktopEffectStart")) {
            DesktopEffectCallback desktopCallback = new DesktopEffectCallback(this);
            this.host.getEventDispatcher().addVisibilityListener(desktopCallback);
        }
        if (this.script.hasList(modelName, "onTouchMove") || this.script.hasList(modelName, "onTouchDown") || this.script.hasList(modelName, "onTouchUp")) {
            TouchCallback touchCallback = new TouchCallback(this);
            this.host.getEventDispatcher().addDragHandler(touchCallback);
        }
        this.script.runList(scriptId, modelName, "init");
    }
}
