/*
 * Builds a skull, a jaw and a flame model under one group and animates them each frame. pushState
 * copies jawSwing to the jaw's x rotation, flameFade to the flame alpha, and sceneTilt and
 * sceneSway to the group's x and y rotation. It then steps all four functions, so each frame draws
 * the values from the previous step. FlameSensorListener sets sceneTilt's target from gravity
 * readings, and FireShowHideListener moves flameFade's target between 0 and 255. init must run
 * before pushState, because pushState uses the functions that init creates.
 */
package com.engine.parser.dock.scene;

import android.hardware.Sensor;

import com.engine.parser.function.ThemeManager;
import com.engine.parser.effect.CoreEffect;
import com.engine.parser.node.GroupNode;
import com.engine.parser.node.ObjModelNode;
import com.engine.parser.script.functions.CriticalSpringFunction;
import com.engine.parser.script.functions.OscillatorFunction;
import com.engine.parser.script.functions.SmoothValueFunction;

/**
 * The type Flame scene.
 * 
 */
public class FireScene extends CoreEffect
{

    private GroupNode           scene;

    private ObjModelNode           jawSprite;

    private ObjModelNode           flameSprite;

    /**
     * Spring for the flame alpha, with a target of 255 on show and 0 on hide.
     */
    CriticalSpringFunction flameFade;

    private OscillatorFunction jawSwing;

    private OscillatorFunction sceneSway;

    /**
     * Eased x rotation of the group; FlameSensorListener sets its target.
     */
    SmoothValueFunction sceneTilt;

    private ObjModelNode           skullSprite;

    /**
     * Instantiates a new Flame scene.
     * 
     * @param themeManager the theme manager
     */
    public FireScene(ThemeManager themeManager)
    {
        super(themeManager);

        init();
    }

    /**
     * The three models are added both as layers and as children of the group, so the group's
     * rotation, scale and alpha reach them.
     */
    private void buildFireLayers()
    {

        scene = new GroupNode(host);
        scene.setUniformScale(70.0f);
        FireFrameListener fireFrameListener = new FireFrameListener(this);
        scene.setPreDrawCallback(fireFrameListener);
        addLayer(scene);

        // ===========skull
        skullSprite = new ObjModelNode(host, "fire_theme_skull");

        skullSprite.setTextureName("skull_col_grad");
        skullSprite.setDepthTestEnabled(true);
        skullSprite.setLightPosition(0, 300, 1000);
        skullSprite.setShaderNames("fire_theme_skull_vsh", "fire_theme_skull_fsh");

        addLayer(skullSprite);

        // =======jaw
        jawSprite = new ObjModelNode(host, "fire_theme_jaw");

        jawSprite.setTextureName("skull_col_grad");
        jawSprite.setDepthTestEnabled(true);
        jawSprite.setLightPosition(0, 300, 1000);
        jawSprite.setShaderNames("fire_theme_skull_vsh", "fire_theme_skull_fsh");

        addLayer(jawSprite);

        // ============flame
        flameSprite = new ObjModelNode(host, "fire_theme_flame");

        flameSprite.setTextureName("flame_col_grad");
        flameSprite.setShaderNames("fire_theme_flame_vsh", "fire_theme_flame_fsh");

        flameSprite.setDepthTestEnabled(true);

        // offset
        flameSprite.getPosition().y = -4.5f;

        flameSprite.setLightPosition(0, 300, 1000);
        // The flame starts invisible until pushState copies flameFade's value into it.
        flameSprite.setAlpha(0.0f);

        addLayer(flameSprite);

        scene.addChild(skullSprite);
        scene.addChild(jawSprite);
        scene.addChild(flameSprite);
    }

    /**
     * Push state.
     * 
     * @param width the width
     * @param height the height
     * @param alpha the alpha
     */
    @Override
    public void pushState(int width, int height, float alpha)
    {
        jawSprite.getRotation().x = jawSwing.getValue();

        // update alpha
        flameSprite.setAlpha(flameFade.getValue());

        // update rotation
        scene.getRotation().x = sceneTilt.getValue();
        scene.getRotation().y = sceneSway.getValue();

        // Stepping after the reads means a target set between frames first shows up in the next
        // frame's values.
        jawSwing.step();
        sceneSway.step();
        sceneTilt.step();
        flameFade.step();

        // Scale is relative to a 1032-pixel-wide layout, e.g. a width of 1080 gives about 1.047.
        scene.setScaleUnit(width / 1032f);
        scene.dispatchDraw();
        scene.setAlpha(255f * alpha);
    }

    /**
     * Init.
     */
    public void init()
    {

        // Nodes are built before the functions, and pushState needs both.
        buildFireLayers();

        jawSwing = new OscillatorFunction();
        jawSwing.setFrequency(3000f);
        jawSwing.setAmplitude(30f);
        jawSwing.setReverse(false);

        sceneSway = new OscillatorFunction();
        sceneSway.setFrequency(5000f);
        sceneSway.setAmplitude(20f);

        sceneTilt = new SmoothValueFunction();
        sceneTilt.setSmoothing(0.175f);
        // The tilt is clamped to 0 to 40 whatever target the sensor sets.
        sceneTilt.setLimitRange(0.0f, 40);

        flameFade = new CriticalSpringFunction();
        flameFade.setSpeed(0.175f);
        flameFade.setCritical(0.5f);

        FlameSensorListener sensorListener = new FlameSensorListener(this);
        // The gravity sensor, the same one every tilt listener in this package uses.
        host.getEventDispatcher().registerTarget(sensorListener, Sensor.TYPE_GRAVITY);

        FireShowHideListener showHideListener = new FireShowHideListener(this);
        host.getEventDispatcher().addVisibilityListener(showHideListener);

    }

}
