/*
 * Builds a fire wallpaper from a root group that holds a mountain model and a floor group with
 * floor, lava and an ember emitter, plus a heat strip of points that is drawn on its own. Each
 * pushState rescales the mountain and the floor to the screen width and then draws the root group.
 * The root group's pre-draw FloorFrameListener turns it using turnTween and tiltTween.
 * LavaSensorListener sets tiltTween's target from the gravity sensor, and HeatTouchListener moves
 * the heat strip's touch point. The drag and visibility listeners switch the emitter between a
 * long-lived ember setting and a short-lived one.
 */
package com.engine.parser.dock.scene;

import android.hardware.Sensor;

import com.cmcm.gl.engine.util.display.DisplayUtil;
import com.engine.parser.function.ThemeManager;
import com.engine.parser.effect.WallpaperEffect;
import com.engine.parser.node.ParticlePointNode;
import com.engine.parser.node.GroupNode;
import com.engine.parser.node.ObjModelNode;
import com.engine.parser.node.ParticleEmitterNode;
import com.engine.parser.script.functions.SmoothValueFunction;

/**
 * The type Flame wallpaper.
 * 
 */
public class FireBackdrop extends WallpaperEffect
{

    /**
     * Root group: its x rotation follows tiltTween and its y rotation follows turnTween, which
     * turns the mountain and the floor group under it.
     */
    GroupNode      rootGroup;
    private ObjModelNode mountainSprite;
    private GroupNode  floorGroup;

    /**
     * Eases the root group's y rotation toward an angle that FloorFrameListener sets each frame
     * from the wallpaper alpha.
     */
    SmoothValueFunction turnTween;
    /**
     * Eases the root group's x rotation toward the target that LavaSensorListener sets from
     * gravity readings.
     */
    SmoothValueFunction tiltTween;

    /**
     * Point cloud drawn separately in pushState, outside the root group.
     */
    ParticlePointNode      heatStrip;
    /**
     * Shared with EmberIconDragListener and EmberShowHideListener, which change its life frames
     * and sizes at runtime.
     */
    ParticleEmitterNode emberEmitter;

    /**
     * Instantiates a new Flame wallpaper.
     * 
     * @param themeManager the theme manager
     */
    public FireBackdrop(ThemeManager themeManager)
    {
        super(themeManager);

        buildLayers();

    }

    /**
     * Runs once from the constructor, so every field is set before the first pushState.
     */
    private void buildLayers()
    {
        turnTween = new SmoothValueFunction();
        turnTween.setSmoothing(0.175f);

        tiltTween = new SmoothValueFunction();
        tiltTween.setSmoothing(0.175f);
        // Targets below 0 or above 40 are held to that range, e.g. a sensor angle of 88.02 ends at
        // 40.
        tiltTween.setLimitRange(0.0f, 40);

        rootGroup = new GroupNode(host);

        FloorFrameListener lavaFrameListener = new FloorFrameListener(this);
        // Runs before each root-group draw and applies both tweens to the root group's rotation.
        rootGroup.setPreDrawCallback(lavaFrameListener);

        addLayer(rootGroup);

        floorGroup = new GroupNode(host);

        // Moves the floor, lava and embers down by 600 xxhdpi units, scaled to the device density.
        floorGroup.getPosition().y = -DisplayUtil.scaleFromXxhdpi(600.0f);

        addLayer(floorGroup);

        // ============= bg mountain
        mountainSprite = new ObjModelNode(host, "fire_theme_bg");

        mountainSprite.setTextureName("theme_fire_mountain");
        mountainSprite.setUniformScale(80.0f);
        mountainSprite.getPosition().y = DisplayUtil.scaleFromXxhdpi(-900f);
        mountainSprite.setDepthTestEnabled(true);

        // Mountain sprite is a child of rootGroup and also a separate layer.
        rootGroup.addChild(mountainSprite);
        addLayer(mountainSprite);

        // ============= bg floor
        ObjModelNode floorSprite = new ObjModelNode(host, "fire_theme_floor");

        floorSprite.setTextureName("floor_col_grad");
        floorSprite.setShaderNames("fire_theme_skull_vsh", "fire_theme_skull_fsh");
        floorSprite.setDepthTestEnabled(true);
        floorSprite.setLightPosition(0, 300, 1000);
        floorSprite.setUniformScale(60.0f);

        floorGroup.addChild(floorSprite);
        addLayer(floorSprite);
        // =============== lava
        ObjModelNode lavaSprite = new ObjModelNode(host, "fire_theme_lava");

        lavaSprite.setUniformScale(57.0f);
        lavaSprite.setTextureName("skull_col_grad");
        lavaSprite.setShaderNames("fire_theme_lava_vsh", "fire_theme_lava_fsh");
        lavaSprite.setDepthTestEnabled(true);
        lavaSprite.setLightPosition(0, 300, 1000);

        floorGroup.addChild(lavaSprite);
        addLayer(lavaSprite);

        // ============== embers
        emberEmitter = new ParticleEmitterNode(host, 100, 3000, 32);
        emberEmitter.setMinAngle(0.0f);
        emberEmitter.setMaxAngle(10f);
        emberEmitter.setFadeOut(true);
        emberEmitter.setMinSpeed(0f);
        emberEmitter.setMaxSpeed(10f);
        emberEmitter.setRandomDirection(true);
        emberEmitter.setMinSize(7);
        emberEmitter.setMaxSize(5);
        emberEmitter.setLoop(false);
        // Same four colours as the heat strip below.
        emberEmitter.setColors(new int[]
        {
                -5689331, -2406134, -1351670, -1073083
        });
        emberEmitter.setBlendAdditive(true);
        // Twenty life frames match the values that the drag and visibility listeners restore on
        // drag end or hide.
        emberEmitter.setLifeFrames(20);
        // offset
        emberEmitter.getPosition().y = 200;

        // As a child of floorGroup, the emitter shares the floor offset and the root rotation.
        floorGroup.addChild(emberEmitter);
        addLayer(emberEmitter);

       
                // Sizes are converted to pixels for this device by the variable store.
                float pointSize = host.getVariableStore().toPixels(32);
                float spread = host.getVariableStore().toPixels(20);
                // 50 points of 32dp in pixels; all three ranges span 0 to 20dp in
                // pixels.
                heatStrip = new ParticlePointNode(host, 50, pointSize);

                int[] colors =
                        {
                            -5689331, -2406134, -1351670, -1073083
                        };
                heatStrip.setColors(colors);
                heatStrip.setXRange(0,spread, true);
                heatStrip.setYRange(0,spread, true);
                heatStrip.setZRange(0,spread, true);

                addLayer(heatStrip);
      

        // ========== add lava group to root group
        rootGroup.addChild(floorGroup);

        registerListeners();
    }

    /**
     * Push state.
     * 
     * @param width the width
     * @param height the height
     */
    @Override
    public void pushState(int width, int height)
    {
        // Scale is relative to a 1080-pixel-wide layout, e.g. a width of 1440 gives 1.333 and 720
        // gives 0.667.
        mountainSprite.setScaleUnit(width / 1080.0f);
        floorGroup.setScaleUnit(width / 1080.0f);

        rootGroup.dispatchDraw();
        // The heat strip is drawn on its own, outside the root group hierarchy.
        heatStrip.dispatchDraw();

    }

    /**
     * Register listeners.
     */
    public void registerListeners()
    {
        // The listener fields are inherited; each one is created here and handed to the host's
        // event dispatcher.
        clickListener = new HeatTouchListener(this);
        host.getEventDispatcher().addClickListener(clickListener);

        iconDragListener = new EmberIconDragListener(this);
        host.getEventDispatcher().addIconDragListener(iconDragListener);

        // Gravity sensor, as in the other effects.
        sensorListener = new LavaSensorListener(this);
        host.getEventDispatcher().registerTarget(sensorListener, Sensor.TYPE_GRAVITY);

        desktopListener = new EmberShowHideListener(this);
        host.getEventDispatcher().addVisibilityListener(desktopListener);

    }

}
