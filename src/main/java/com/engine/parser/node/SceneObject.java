/*
 * Wraps an Object3d as a scriptable scene node. Setup reads string attributes from a map through
 * applyAttributes; at run time the theme script reaches the object through call, which maps
 * command names to setters and getters on the node's position, rotation, scale, alpha and
 * visibility. dispatchDraw is the per-frame path: when visible it runs onPrepare, the optional
 * pre-draw hook, then either the draw hook or drawNode, then onAfterDraw. loadScript registers the
 * object under a name, runs the script's init list and installs hooks and listeners only for the
 * event lists the script defines. Most methods forward to node, so setNode or the two-argument
 * constructor must have run first.
 */
package com.engine.parser.node;

import com.cmcm.gl.effect.RenderEffect;
import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.geometry.Vector3;
import com.cmcm.gl.scene.object3d.Object3d;
import com.cmcm.gl.shader.program.ShaderProgram;
import com.cmcm.gl.gles.util.ShaderUtils;
import com.engine.parser.function.ThemeManager;

import java.util.Map;

import theme_engine.script.CommandParser.ScriptValue;
import theme_engine.script.ScriptEngine;
import theme_engine.script.ScriptFunction;

public class SceneObject implements ScriptFunction {
    private static final String TYPE_NAME = "SceneObject";
    public static final String KEY_NAME = "name";
    public static final String KEY_TEXTURE = "texture";
    public static final String KEY_SCALE = "scale";
    public static final String KEY_ALPHA = "alpha";
    public static final String KEY_FACE_TYPE = "facetype";
    public static final String KEY_X = "x";
    public static final String KEY_Y = "y";
    public static final String KEY_Z = "z";
    public static final String GET_ROTATION_X = "getRotationX";
    public static final String GET_ROTATION_Y = "getRotationY";
    public static final String GET_ROTATION_Z = "getRotationZ";
    public static final String GET_SCALE_X = "getScaleX";
    public static final String GET_SCALE_Y = "getScaleY";
    public static final String GET_SCALE_Z = "getScaleZ";
    public static final String GET_ALPHA = "getAlpha";
    public static final String GET_VISIBLE = "getVisible";
    public static final String CMD_DISPATCH_DRAW = "dispatchDraw";
    public static final String CMD_DRAW = "draw";
    public static final String KEY_DEPTH_TEST = "depthTestEnabled";
    public static final String KEY_ROTATION_X = "rotationx";
    public static final String KEY_ROTATION_Y = "rotationy";
    public static final String KEY_SHADER_VERTEX = "shader_v";
    public static final String KEY_SHADER_FRAGMENT = "shader_f";
    public static final String CMD_SET_SECOND_RES_NAME = "setSecondResName";
    public static final String CMD_SET_X = "setX";
    public static final String CMD_SET_Y = "setY";
    public static final String CMD_SET_Z = "setZ";
    public static final String CMD_SET_ROTATION_X = "setRotationX";
    public static final String CMD_SET_ROTATION_Y = "setRotationY";
    public static final String CMD_SET_ROTATION_Z = "setRotationZ";
    public static final String CMD_SET_SCALE = "setScale";
    public static final String CMD_SET_SCALE_X = "setScaleX";
    public static final String CMD_SET_SCALE_Y = "setScaleY";
    public static final String CMD_SET_SCALE_Z = "setScaleZ";
    public static final String CMD_SET_SCALE_ALL = "setScaleAll";
    public static final String CMD_SET_ALPHA = "setAlpha";
    public static final String CMD_SET_VISIBLE = "setVisible";
    public static final String CMD_SET_DEPTH_TEST_ENABLED = "setDepthTestEnabled";
    public static final String CMD_SET_RENDER_FACE_TYPE = "setRenderFaceType";
    public static final String CMD_SET_SCALE_UNIT = "setScaleUnit";
    public static final String CMD_SET_LIGHT_POSITION = "setLightPosition";
    public static final String GET_X = "getX";
    public static final String GET_Y = "getY";
    public static final String GET_Z = "getZ";
    /**
     * Set by setNode or the two-argument constructor and cleared by release; every node-forwarding
     * method dereferences it without a null check.
     */
    protected Object3d node;
    /**
     * Stored by setParent; getParent hands it back typed as a SceneObject.
     */
    protected GroupNode parent;
    protected PreDrawCallback preDrawCallback;
    protected DrawCallback drawCallback;
    /**
     * Set in loadScript; the hook and listener classes read it, with scriptId and scriptName,
     * through their owner field.
     */
    protected ScriptEngine script;
    protected String scriptName;
    /**
     * Effective scale factor last sent to the node: baseScale times the unit scale passed to
     * setScaleUnit.
     */
    protected float scale = 1;
    /**
     * Base set by setBaseScale; setScaleUnit multiplies onto it rather than onto the previous
     * factor.
     */
    private float baseScale = 1;
    /**
     * Read only by dispatchDraw and isVisible; hiding skips the whole draw path, hooks included,
     * without touching the node's alpha.
     */
    protected boolean visible = true;
    /**
     * Command id from createCommand in loadScript; every script list run for this object passes
     * it.
     */
    protected int scriptId = 0;
    protected ThemeManager context;

    /**
     * Leaves node null; setNode must run before any method that forwards to the node.
     */
    public SceneObject(ThemeManager context) {
        this.context = context;
    }

    public SceneObject(ThemeManager context, Object3d node) {
        this.context = context;
        setNode(node);
    }

    /**
     * Applies each key present, parsing every value as a String; a null node or map skips all
     * steps and returns node as given. A non-numeric value throws NumberFormatException. Scale
     * goes through setUniformScale, so it also resets the unit factor to 1.
     */
    public static SceneObject applyAttributes(Map attributes, SceneObject node) {
        if (node != null && attributes != null) {

            if (attributes.containsKey(KEY_SCALE)) {
                node.setUniformScale(Float.parseFloat((String) attributes.get(KEY_SCALE)));
            }

            if (attributes.containsKey(KEY_ALPHA)) {
                node.setAlpha(Float.parseFloat((String) attributes.get(KEY_ALPHA)));
            }

            if (attributes.containsKey(KEY_ROTATION_X)) {
                // Rotation and position are written in place into the vectors the node returns.
                node.getRotation().x = Float.parseFloat((String) attributes.get(KEY_ROTATION_X));
            }

            if (attributes.containsKey(KEY_ROTATION_Y)) {
                node.getRotation().y = Float.parseFloat((String) attributes.get(KEY_ROTATION_Y));
            }

            if (attributes.containsKey(KEY_DEPTH_TEST)) {
                node.setDepthTestEnabled(Boolean.parseBoolean((String) attributes.get(KEY_DEPTH_TEST)));
            }

            if (attributes.containsKey(KEY_X)) {
                node.getPosition().x = Float.parseFloat((String) attributes.get(KEY_X));
            }

            if (attributes.containsKey(KEY_Y)) {
                node.getPosition().y = Float.parseFloat((String) attributes.get(KEY_Y));
            }

            if (attributes.containsKey(KEY_Z)) {
                node.getPosition().z = Float.parseFloat((String) attributes.get(KEY_Z));
            }

            if (attributes.containsKey(KEY_FACE_TYPE)) {
                node.setFaceType(Integer.parseInt((String) attributes.get(KEY_FACE_TYPE)));
            }

            // Shaders load only when both names are present; either one alone is ignored.
            if (attributes.containsKey(KEY_SHADER_VERTEX) && attributes.containsKey(KEY_SHADER_FRAGMENT)) {
                node.setShaderNames((String) attributes.get(KEY_SHADER_VERTEX),
                        (String) attributes.get(KEY_SHADER_FRAGMENT));
            }

        }
        return node;
    }

    @Override
    public ScriptValue call(String fname, ScriptValue... params) {
        if (CMD_SET_X.equals(fname)) {
            getPosition().x = params[0].floatValue;
        } else if (CMD_SET_Y.equals(fname)) {
            getPosition().y = params[0].floatValue;
        } else if (CMD_SET_Z.equals(fname)) {
            getPosition().z = params[0].floatValue;
        } else if (CMD_SET_ROTATION_X.equals(fname)) {
            getRotation().x = params[0].floatValue;
        } else if (CMD_SET_ROTATION_Y.equals(fname)) {
            getRotation().y = params[0].floatValue;
        } else if (CMD_SET_ROTATION_Z.equals(fname)) {
            getRotation().z = params[0].floatValue;
        } else if (CMD_SET_SCALE.equals(fname)) {
            // Goes through setUniformScale (new base, unit 1), not through the per-axis scale
            // vector that setScaleX, setScaleY and setScaleZ write.
            setUniformScale(params[0].floatValue);
        } else if (CMD_SET_SCALE_X.equals(fname)) {
            getScale().x = params[0].floatValue;
        } else if (CMD_SET_SCALE_Y.equals(fname)) {
            getScale().y = params[0].floatValue;
        } else if (CMD_SET_SCALE_Z.equals(fname)) {
            getScale().z = params[0].floatValue;
        } else if (CMD_SET_SCALE_ALL.equals(fname)) {
            // Expects three params in x, y, z order.
            float x = params[0].floatValue;
            float y = params[1].floatValue;
            float z = params[2].floatValue;
            getScale().set(x, y, z);
        } else if (CMD_SET_ALPHA.equals(fname)) {
            setAlpha(params[0].floatValue);
        } else if (CMD_SET_VISIBLE.equals(fname)) {
            setVisible(params[0].booleanValue);
        } else if (CMD_SET_SCALE_UNIT.equals(fname)) {
            setScaleUnit(params[0].floatValue);
        } else if (CMD_SET_DEPTH_TEST_ENABLED.equals(fname)) {
            setDepthTestEnabled(params[0].booleanValue);
        } else if (CMD_SET_RENDER_FACE_TYPE.equals(fname)) {
            // Face type arrives as a float and is truncated, e.g. 2.9 becomes face type 2.
            setFaceType((int) params[0].floatValue);
        } else if (CMD_SET_LIGHT_POSITION.equals(fname)) {
            setLightPosition(params[0].floatValue, params[1].floatValue, params[2].floatValue);
        } else if (GET_X.equals(fname)) {
            return new ScriptValue(getPosition().x);
        } else if (GET_Y.equals(fname)) {
            return new ScriptValue(getPosition().y);
        } else if (GET_Z.equals(fname)) {
            return new ScriptValue(getPosition().z);
        } else if (GET_ROTATION_X.equals(fname)) {
            return new ScriptValue(getRotation().x);
        } else if (GET_ROTATION_Y.equals(fname)) {
            return new ScriptValue(getRotation().y);
        } else if (GET_ROTATION_Z.equals(fname)) {
            return new ScriptValue(getRotation().z);
        } else if (GET_SCALE_X.equals(fname)) {
            return new ScriptValue(getScale().x);
        } else if (GET_SCALE_Y.equals(fname)) {
            return new ScriptValue(getScale().y);
        } else if (GET_SCALE_Z.equals(fname)) {
            return new ScriptValue(getScale().z);
        } else if (GET_ALPHA.equals(fname)) {
            return new ScriptValue(getAlpha());
        } else if (GET_VISIBLE.equals(fname)) {
            return new ScriptValue(isVisible());
        } else if (CMD_DISPATCH_DRAW.equals(fname)) {
            // dispatchDraw honours visibility and hooks; draw below goes straight to drawNode,
            // which lets an onDraw script render the node itself.
            dispatchDraw();
        } else if (CMD_DRAW.equals(fname)) {
            drawNode();
        }
        return null;
    }

    public void setAlpha(float n) {
        node.setAlpha(n);
    }

    public void setUniformScale(float scale) {
        // Sets a new base and resets the unit factor to 1, e.g. 2 gives a node scale factor of 2.
        setBaseScale(scale, 1);
    }

    /**
     * Multiplies against the base only, e.g. base 2 and unit 0.5 give a factor of 1; a second call
     * with 0.5 still gives 1, not 0.5.
     */
    public void setScaleUnit(float scale) {
        this.scale = baseScale * scale;
        node.setScaleFactor(this.scale);
    }

    /**
     * A set draw callback fully replaces drawNode, so a script whose onDraw list exists must call
     * draw itself or the node is not rendered. onPrepare runs first so subclasses can set state
     * before the hooks.
     */
    public void dispatchDraw() {

        if (visible) {
            onPrepare();

            if (preDrawCallback != null) {
                preDrawCallback.invoke();
            }

            if (drawCallback != null) {
                drawCallback.invoke();
            } else {
                drawNode();
            }

            onAfterDraw();
        }
    }

    /**
     * Empty hook for subclasses; runs first on each visible dispatchDraw.
     */
    public void onPrepare() {

    }

    public void setLightPosition(float x, float y, float z) {
        node.setLightPosition(x, y, z);
    }

    // Builds the shader program from the raw text of two resource ids.
    public void setShaderResources(int vertexResId, int fragmentResId) {
        node.setShader(new ShaderProgram(ShaderUtils.readRawResource(GLEngine.getInstance().getContext(), vertexResId), ShaderUtils.readRawResource(GLEngine.getInstance().getContext(), fragmentResId)));
    }

    public void setNode(Object3d paramShape) {
        this.node = paramShape;
    }

    public void setEffect(RenderEffect effect) {
        // The effect is applied to the node object directly, so node must already be set.
        effect.applyTo(this.node);
    }

    public void setParent(GroupNode parent) {
        this.parent = parent;
    }

    /**
     * Empty hook for subclasses; runs last on each visible dispatchDraw.
     */
    public void onAfterDraw() {

    }

    public void setDrawCallback(DrawCallback drawCallback) {
        this.drawCallback = drawCallback;
    }

    public void setPreDrawCallback(PreDrawCallback preDrawCallback) {
        this.preDrawCallback = preDrawCallback;
    }

    /**
     * Takes a Boolean, so a null argument is unboxed in the comparison and throws
     * NullPointerException.
     */
    public void setVisible(Boolean visible) {
        if (visible != this.visible) {
            this.visible = visible;
        }
    }

    public void setShader(String vertexShader, String fragmentShader) {
        node.setShader(new ShaderProgram(vertexShader, fragmentShader));
    }

    /**
     * Stores the base, then applies the unit on top, e.g. (3, 0.5) gives a factor of 1.5.
     */
    public void setBaseScale(float baseScale, float unitScale) {
        this.baseScale = baseScale;
        setScaleUnit(unitScale);
    }

    public void setShaderNames(String vertex, String fragment) {
        // Names are resolved to shader source text by the theme context before the program is
        // built.
        setShader(context.readTextResource(vertex), context.readTextResource(fragment));
    }

    public void setDepthTestEnabled(boolean depthTest) {
        this.node.setDepthTestEnabled(depthTest);
    }

    public Object3d getNode() {
        return this.node;
    }

    public SceneObject getParent() {
        return this.parent;
    }

    public void drawNode() {

        // Only an alpha of exactly 0 skips the node's draw call; any other value draws.
        if (node.getAlpha() != 0)
            node.draw();
    }

    public void setFaceType(int faces) {
        node.setFaceType(faces);
    }

    public void setBlendMode(int mode) {
        node.setBlendMode(mode);
    }

    public Vector3 getRotation() {
        return node.getRotation();
    }

    public Vector3 getPosition() {
        return node.getPosition();
    }

    public Vector3 getScale() {
        return node.getScale();
    }

    public float getAlpha() {
        return node.getAlpha();
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isReady() {
        return node.isReady();
    }

    /**
     * A second call finds node null and skips it; only the pre-draw hook is cleared, the draw hook
     * and script stay set.
     */
    public void release() {
        if (node != null) {
            node.release();
            node = null;
        }
        preDrawCallback = null;
    }

    /**
     * Registers this object under name before running init, and picks hooks after init from the
     * lists the script defines. The visibility listener is added only when onDesktopEffectStart
     * exists, though it also runs onDesktopEffectEnd; likewise onIconStartDrag alone decides the
     * drag listener. Example: a script with only onDraw gets a DrawHandler and nothing else.
     */
    public void loadScript(String name) {
        script = context.getScriptEngine();
        scriptName = name;

        script.getRegistry().register(name, this);

        // A fresh command id on each call; all later list runs for this object use it.
        scriptId = script.createCommand();
        script.runList(scriptId, scriptName, "init");

        if (script.hasList(scriptName, "onDrawStart")) {
            setPreDrawCallback(new DrawStartHandler(this));
        }

        if (script.hasList(scriptName, "onIconStartDrag")) {
            context.getEventDispatcher().addIconDragListener(new IconDragHandler(this));
        }

        if (script.hasList(scriptName, "onDesktopEffectStart")) {
            context.getEventDispatcher().addVisibilityListener(new DesktopEffectHandler(this));
        }

        if (script.hasList(scriptName, "onDraw")) {
            setDrawCallback(new DrawHandler(this));
        }
    }
}
