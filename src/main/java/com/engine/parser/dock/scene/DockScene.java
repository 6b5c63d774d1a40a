/*
 * Builds a dock scene from a rotating group holding a bottom plane, a wall model and a dock model,
 * plus a light plane kept outside that group. Every node is also added as a layer. Icon drags set
 * the shared angle, and the gravity sensor sets the tilt spring's target. YawUpdater turns both
 * into the group's rotation. pushState rescales each node to the canvas width and then draws the
 * group and the light.
 */
package com.engine.parser.dock.scene;

import android.hardware.Sensor;

import com.cmcm.gl.engine.util.display.DisplayUtil;
import com.engine.parser.effect.WallpaperEffect;
import com.engine.parser.function.ThemeManager;
import com.engine.parser.node.GroupNode;
import com.engine.parser.node.ObjModelNode;
import com.engine.parser.node.PreDrawCallback;
import com.engine.parser.node.RectNode;
import com.engine.parser.script.functions.CriticalSpringFunction;

/**
 * A dock scene. Consists of multiple components (as an extension of
 * {@link WallpaperEffect}) and a rotation angle which encompasses those
 * components.
 */
public class DockScene extends WallpaperEffect {
    /**
     * Parent of the bottom, wall and dock nodes, so its yaw and tilt rotation applies to all
     * three. The light plane is not a child.
     */
    GroupNode rootNode;
    CriticalSpringFunction yawAnimator;
    CriticalSpringFunction tiltAnimator;
    /**
     * Angle captured by AngleSaver when a drag starts; pushState adds the drag offset to it.
     */
    float baseAngle;
    /**
     * Drag-driven yaw in degrees. It is kept after a drag ends and combined with the scene alpha
     * in YawUpdater.
     */
    float angle = 0;
    private RectNode lightBg;
    private ObjModelNode wallModel;
    private ObjModelNode dockModel;
    private RectNode bottomPlane;

    public DockScene(ThemeManager themeManager) {
        super(themeManager);
        buildScene();
    }

    private void buildScene() {
        // Both springs start at zero and cover 17.5% of the remaining distance per step. No
        // critical threshold is set, so they approach their target without snapping onto it.
        yawAnimator = new CriticalSpringFunction();
        yawAnimator.setSpeed(0.175f);
        tiltAnimator = new CriticalSpringFunction();
        tiltAnimator.setSpeed(0.175f);
        rootNode = new GroupNode(host);
        PreDrawCallback yawHandler = new YawUpdater(this);
        rootNode.setPreDrawCallback(yawHandler);
        addLayer(rootNode);
        RectNode bottom = new RectNode(host, 1000, 1000);
        this.bottomPlane = bottom;
        bottom.setTextureName("dock_bottom_texture");
        // Rotated -90 degrees about X. BottomTextureScroller then sets its Y position and Z spin
        // on every frame.
        bottom.getRotation().x = -90;
        bottom.setUniformScale(1.0f);
        PreDrawCallback bottomListener = new BottomTextureScroller(this, bottom);
        bottom.setPreDrawCallback(bottomListener);
        rootNode.addChild(bottom);
        addLayer(bottom);
        ObjModelNode wall = new ObjModelNode(host, "model_wall");
        this.wallModel = wall;
        wall.setTextureName("wall_texture");
        wall.setUniformScale(5.0f);
        wall.getPosition().y = -DisplayUtil.scaleFromXxhdpi(200.0f);
        wall.setFaceType(1);
        rootNode.addChild(wall);
        addLayer(wall);
        ObjModelNode dock = new ObjModelNode(host, "model_dock");
        this.dockModel = dock;
        dock.setTextureName("dock_texture");
        dock.setUniformScale(3.0f);
        dock.setDepthTestEnabled(true);
        PreDrawCallback dockListener = new DockOffsetUpdater(this, dock);
        dock.setPreDrawCallback(dockListener);
        rootNode.addChild(dock);
        addLayer(dock);
        RectNode light = new RectNode(host, 1100, 1100);
        this.lightBg = light;
        light.setTextureName("light_bg_texture");
        light.setUniformScale(1.0f);
        light.setAlpha(200.0f);
        PreDrawCallback lightListener = new LightGlowUpdater(this, light);
        light.setPreDrawCallback(lightListener);
        addLayer(light);
        // Registered last, after every node and spring the listeners update exists.
        registerListeners();
    }

    @Override
    public void pushState(int width, int height) {
        if (host.getEventDispatcher().isIconDragging()) {
            // Only while an icon is dragged: a full-width drag is one full turn from the angle
            // saved by AngleSaver at drag start.
            angle = baseAngle + ((host.getVariableStore().getDragIconX() - host.getVariableStore().getDragIconStartX()) / host.getVariableStore().getCanvasWidth()) * 360;
        }

        // Scale is relative to a 1080-wide reference; for example width = 540 gives 0.5.
        float scale = width / 1080.0f;
        dockModel.setScaleUnit(scale);
        bottomPlane.setScaleUnit(scale);
        wallModel.setScaleUnit(scale);
        lightBg.setScaleUnit(scale);
        rootNode.dispatchDraw();
        // The light is drawn on its own because it is not a child of the root group.
        lightBg.dispatchDraw();
    }

    /**
     * Registers the icon drag listener and the gravity sensor listener.
     */
    public void registerListeners() {
        iconDragListener = new AngleSaver(this);
        host.getEventDispatcher().addIconDragListener(iconDragListener);
        sensorListener = new TiltSensorListener(this);
        host.getEventDispatcher().registerTarget(sensorListener, Sensor.TYPE_GRAVITY);
    }
}
