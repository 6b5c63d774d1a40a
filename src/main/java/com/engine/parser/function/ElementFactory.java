/*
 * Turns parsed theme model nodes into scene objects and adds them to an effect's layers.
 * createElementFor is the entry point: it dispatches on the model's runtime class to a dedicated
 * builder for groups, particle emitters, particle points, 2D particles, image switches and water
 * ripples, and otherwise falls back to createAndRegisterElement, which builds images, models,
 * spheres and light tails through createElement. Groups recurse back through createElementFor for
 * each child, so nested trees are built depth-first. Attribute values arrive as strings and are
 * parsed here, so a missing required attribute or a malformed number surfaces as an exception.
 */
package com.engine.parser.function;

import com.cmcm.gl.engine.util.display.DisplayUtil;
import com.engine.parser.effect.Effect;
import com.engine.parser.node.ParticlePointNode;
import com.engine.parser.node.GroupNode;
import com.engine.parser.node.ObjModelNode;
import com.engine.parser.node.DaeModelNode;
import com.engine.parser.node.OrbitNode;
import com.engine.parser.node.ParticleEmitterNode;
import com.engine.parser.function.node.ParticleNode2D;
import com.engine.parser.node.RectNode;
import com.engine.parser.node.SceneObject;
import com.engine.parser.node.SphereNode;
import com.engine.parser.node.SwitchNode;
import com.engine.parser.node.TexturedSceneObject;
import com.engine.parser.node.TouchDampingObject;
import com.engine.parser.script.functions.CriticalSpringFunction;
import com.engine.parser.script.functions.OscillatorFunction;
import com.engine.parser.script.functions.SmoothValueFunction;
import com.engine.parser.script.functions.TimerFunction;

import java.util.List;
import java.util.Map;

import theme_engine.model.ThemeModel;
import theme_engine.model.theme3d.Group;
import theme_engine.model.theme3d.Image;
import theme_engine.model.theme3d.ImageSwitch;
import theme_engine.model.theme3d.LightTail;
import theme_engine.model.theme3d.Model;
import theme_engine.model.theme3d.Particle2D;
import theme_engine.model.theme3d.ParticleEmitter;
import theme_engine.model.theme3d.ParticlePoint;
import theme_engine.model.theme3d.Sphere;
import theme_engine.model.theme3d.WaterRipple;

// 场景对象树解析与创建类
public class ElementFactory {
    public static final String KEY_TYPE = "type";
    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_SEGS_W = "segsW";
    public static final String KEY_SEGS_H = "segsH";
    public static final String KEY_ROTATION_Z = "rotationz";
    public static final String KEY_MODEL_TYPE = "modelType";
    public static final String KEY_MODEL_FILE = "modelfile";
    public static final String KEY_ANIMATION_MODE = "animationMode";
    public static final String KEY_INIT = "init";
    public static final String KEY_ON_DRAW_START = "onDrawStart";
    public static final String KEY_ON_ICON_START_DRAG = "onIconStartDrag";
    public static final String KEY_ON_ICON_END_DRAG = "onIconEndDrag";
    public static final String KEY_ON_DESKTOP_EFFECT_START = "onDesktopEffectStart";
    public static final String KEY_ON_DESKTOP_EFFECT_END = "onDesktopEffectEnd";
    public static final String KEY_ON_SENSOR_CHANGED = "onSensorChanged";
    public static final String KEY_ON_DRAW = "onDraw";
    public static final String KEY_DRAW_WALLPAPER = "drawWallpaper";

    // 球体元素属性
    public static final String KEY_RADIUS = "radius";
    public static final String KEY_COLUMNS = "columns";
    public static final String KEY_ROWS = "rows";


    /**
     * Each parse helper creates a fresh function object and lets its configure method fill it from
     * the model; ThemeManager.bindElement then registers the result with the script engine under
     * the model's name.
     */
    public static CriticalSpringFunction parseValueInterpolator(ThemeModel model) {
        return CriticalSpringFunction.configure(new CriticalSpringFunction(), model);
    }

    public static SmoothValueFunction parseDValueInterpolator(ThemeModel model) {
        return SmoothValueFunction.configure(new SmoothValueFunction(), model);
    }

    public static OscillatorFunction parseWaveInterpolator(ThemeModel model) {
        return OscillatorFunction.configure(new OscillatorFunction(), model);
    }

    /**
     * ThemeManager also gives the timer a callback and host and keeps it in a list so release can
     * cancel it.
     */
    public static TimerFunction parseTimer(ThemeModel model) {
        return TimerFunction.configure(new TimerFunction(), model);
    }

    // 解析尺寸，带 xxhdpi 后缀时按密度换算
    public static float parseDimension(String value) {
        // Example: "24xxhdpi" becomes "24", parses to 24f and is passed to
        // DisplayUtil.scaleFromXxhdpi, while "24" is returned as 24f unchanged; replace removes
        // the suffix wherever it occurs, not only at the end.
        if (value.contains("xxhdpi")) {
            String s = value.replace("xxhdpi", "");
            float v = Float.parseFloat(s);
            return DisplayUtil.scaleFromXxhdpi(v);
        }
        return Float.parseFloat(value);
    }

    /**
     * Builds the bare node for one model without adding it to any effect; the caller sets texture,
     * attributes and script afterwards.
     */
    public static SceneObject createElement(ThemeManager manager, ThemeModel model) {
        if (model instanceof Image) {
            // width and height are required: a missing key or non-numeric text makes parseFloat
            // throw and aborts creation.
            float width = Float.parseFloat((String)model.getAttributes().get(KEY_WIDTH));
            float height = Float.parseFloat((String)model.getAttributes().get(KEY_HEIGHT));

            // segsW / segsH 只做解析，不参与创建
            if (model.getAttributes().containsKey(KEY_SEGS_W)) {
                // The value is still validated, so a non-integer segs value throws
                // NumberFormatException here.
                Integer.parseInt((String)model.getAttributes().get(KEY_SEGS_W));
            }
            if (model.getAttributes().containsKey(KEY_SEGS_H)) {
                Integer.parseInt((String)model.getAttributes().get(KEY_SEGS_H));
            }

            return new RectNode(manager, width, height);
        } else if (model instanceof Model) {
            // 解析dae或者obj文件
            String modelType = (String)model.getAttributes().get(KEY_MODEL_TYPE);
            String modelFile = (String)model.getAttributes().get(KEY_MODEL_FILE);
            // The comparison is case-sensitive, so "obj" or "Dae" matches neither branch.
            if (modelType.equals("OBJ")) {
                return new ObjModelNode(manager, modelFile);
            } else if (modelType.equals("DAE")) {
                // animationMode is optional; when the key is absent, null is passed to
                // DaeModelNode.
                String animationMode = (String)model.getAttributes().get(KEY_ANIMATION_MODE);
                return new DaeModelNode(manager, modelFile, animationMode);
            }
        } else if (model instanceof Sphere) {
            // 解析球体
            float radius = Float.valueOf((String) model.getAttributes().get(KEY_RADIUS));
            int columns = Integer.valueOf((String) model.getAttributes().get(KEY_COLUMNS));
            int rows = Integer.valueOf((String) model.getAttributes().get(KEY_ROWS));

            return new SphereNode(manager, radius, columns, rows);
        } else if (model instanceof LightTail) {
            // 解析LightTail标签的元素
            return new OrbitNode(manager, 0, "");
        }

        // Reached for a Model whose type is neither "OBJ" nor "DAE" and for any model class not
        // tested above.
        return null;
    }


    /**
     * Fallback for kinds without a dedicated builder: the texture name is set before
     * applyAttributes runs, and the script is loaded before the node is added as a layer.
     */
    public static  SceneObject createAndRegisterElement(ThemeManager manager, ThemeModel model, Effect effect) {
        Map attributes = model.getAttributes();

        final SceneObject element = createElement(manager, model);
        if (element instanceof TexturedSceneObject) {
            TexturedSceneObject tObject = (TexturedSceneObject) element;
            tObject.setTextureName((String) attributes.get("texture"));
        }
        SceneObject.applyAttributes(attributes, element);
        // Takes the script name from the "name" attribute, whereas the dedicated builders pass
        // model.getName().
        element.loadScript((String)attributes.get("name"));
        effect.addLayer(element);

        return element;
    }

    /**
     * The group's script is loaded first, then each child is built through createElementFor, which
     * adds the child to the effect as its own layer before the group itself is added; a null child
     * list yields an empty group, and group attributes are applied only after all children are
     * attached.
     */
    public static GroupNode createGroupElement(ThemeManager manager, ThemeModel model, Effect effect) {
        GroupNode group = new GroupNode(manager);
        group.loadScript(model.getName());
        if (model.getChildren() != null) {
            for (ThemeModel child : (List<ThemeModel>) model.getChildren()) {
                SceneObject sceneObject = createElementFor(manager, child, effect);
                group.addChild(sceneObject);
            }
        }
        SceneObject.applyAttributes(model.getAttributes(), group);
        effect.addLayer(group);
        return group ;
    }

    /**
     * maximum, survivalDuration and size default to 0 when absent, but a present value must parse
     * or the call throws. The emitter becomes a layer before its script, named by model.getName(),
     * is loaded.
     */
    public static ParticleEmitterNode createParticleEmitter(ThemeManager manager, ThemeModel model, Effect effect) {
        int maximum = 0;
        int survivalDuration = 0;
        float size = 0;

        Map map = model.getAttributes();

        if (map.containsKey("maximum")) {
            maximum = Integer.parseInt((String)map.get("maximum"));
        }
        if (map.containsKey("survivalDuration")) {
            survivalDuration = Integer.parseInt((String)map.get("survivalDuration"));
        }
        if (map.containsKey("size")) {
            size = Float.parseFloat((String)map.get("size"));
        }

        ParticleEmitterNode particleEmitter = new ParticleEmitterNode(manager, maximum, survivalDuration, size);
        // 设置属性
        ParticleEmitterNode.applyEmitterAttributes(map, particleEmitter);
        // effect层里面添加这个元素
        effect.addLayer(particleEmitter);
        particleEmitter.loadScript(model.getName());

        return particleEmitter;
    }

    /**
     * count and size default to 0; size goes through parseDimension, so "4xxhdpi" is
     * density-scaled while "4" is used as is. setDuration is called only when a duration attribute
     * exists.
     */
    public static ParticlePointNode createParticlePoint(ThemeManager manager, ThemeModel model, Effect effect) {
        Map attributes = model.getAttributes();

        int count = 0;
        float pointSize = 0;

        if (attributes.containsKey("count")) {
            count = Integer.parseInt((String)attributes.get("count"));
        }
        if (attributes.containsKey("size")) {
            pointSize = parseDimension((String)attributes.get("size"));
        }

        ParticlePointNode pParticles = new ParticlePointNode(manager, count, pointSize);
        if (attributes.containsKey("duration")) {
            pParticles.setDuration(Integer.parseInt((String)attributes.get("duration")));
        }

        TexturedSceneObject.applyTextureAttributes(attributes, pParticles);
        effect.addLayer(pParticles);
        pParticles.loadScript(model.getName());

        return pParticles;
    }

    /**
     * SwitchNode.parse fills the switch from the attributes, and initPreSwitch runs last, after
     * the layer is added and the script loaded.
     */
    public static  SwitchNode createImageSwitch(ThemeManager manager, ThemeModel model, Effect effect) {
        Map value = model.getAttributes();
        SwitchNode iSwitch = new SwitchNode(manager);
        SwitchNode.parse(manager, value, iSwitch);
        effect.addLayer(iSwitch);
        iSwitch.loadScript(model.getName());
        iSwitch.initPreSwitch();
        return iSwitch;
    }

    public static ParticleNode2D createParticle2D(ThemeManager manager, ThemeModel model, Effect effect) {
        Map value = model.getAttributes();

        String texture = "halo";
        // The "type" attribute picks the texture name handed to the constructor, with "halo" when
        // it is absent.
        if (value.containsKey("type")) {
            texture = (String) value.get("type");
        }
        final ParticleNode2D particle = new ParticleNode2D(manager, texture);
        ParticleNode2D.applyParticleAttributes(value, particle);
        effect.addLayer(particle);
        particle.loadScript(model.getName());
        return particle;

    }

    /**
     * A "texture" attribute selects the sized constructor, with width and height each defaulting
     * to 100; without it the unsized constructor is used and width and height are not read here.
     * Example: texture present, width "320", no height gives a 320 by 100 node.
     */
    public static TouchDampingObject createWaterRipple(ThemeManager manager, ThemeModel model, Effect effect) {
        Map value = model.getAttributes();
        TouchDampingObject waterRipple;
        if (value.containsKey("texture")) {
            float width = 100;
            float height = 100;
            if (value.containsKey("width")) {
                width = Float.parseFloat((String) value.get("width"));
            }

            if (value.containsKey("height")) {
                height = Float.parseFloat((String) value.get("height"));
            }
            waterRipple = new TouchDampingObject(manager, width, height);
        } else {
            waterRipple = new TouchDampingObject(manager);
        }

        TouchDampingObject.applyTouchAttributes(value, waterRipple);
        waterRipple.loadScript(model.getName());

        effect.addLayer(waterRipple);

        return waterRipple;
    }

    /**
     * The first matching instanceof wins, so order matters only for a class that extends several
     * of these types. Each builder and the fallback add the node to the effect themselves, so
     * callers must not add it again.
     */
    public static SceneObject createElementFor(ThemeManager manager, ThemeModel model, Effect effect) {
        if (model instanceof Group) {
            return createGroupElement(manager, model, effect);
        } else if (model instanceof ParticleEmitter) {
            return createParticleEmitter(manager, model, effect);
        } else if (model instanceof ParticlePoint) {
            return createParticlePoint(manager, model, effect);
        } else if (model instanceof Particle2D) {
            return createParticle2D(manager, model, effect);
        } else if (model instanceof ImageSwitch) {
            return createImageSwitch(manager, model, effect);
        } else if (model instanceof WaterRipple){
            return createWaterRipple(manager, model, effect);
        }
        return createAndRegisterElement(manager, model, effect);
    }
}
