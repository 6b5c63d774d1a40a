/*
 * Textured RopeMesh whose leading edge circles an orbit. Each frame onPrepare puts a point at
 * distance radius along z and rotates it about X by angleX and about Z by angleZ. It then passes
 * that point to the mesh's follow, so the rope trails it. Script calls set the radius, the
 * per-step speeds and a starting offset; step advances both angles by their speeds.
 */
package com.engine.parser.node;

import com.cmcm.gl.engine.geometry.Vector3;
import com.engine.parser.function.ThemeManager;
import theme_engine.script.CommandParser.ScriptValue;

import java.util.Map;

public class OrbitNode extends TexturedSceneObject {
    public static final String KEY_ANGLE_OFFSET = "angleOffset";
    public static final String KEY_RADIUS = "radius";
    public static final String KEY_SPEED_X = "speedX";
    public static final String KEY_SPEED_Z = "speedZ";
    public static final String KEY_STEP = "step";
    /**
     * π/180; speeds given in degrees are stored as radians per step.
     */
    private double DEG_TO_RAD = 0.017453292519943295d;
    public double speedX = 10.0d;
    public double speedZ = 10.0d;
    private Vector3 transform = new Vector3();
    private float radius;
    private double angleX;
    private double angleZ;

    public static OrbitNode parse(Map attrs, OrbitNode node) {
        if (node == null || attrs == null) {
            return node;
        }
        SceneObject.applyAttributes(attrs, node);
        return node;
    }

    public OrbitNode(ThemeManager tm, float size, String imgPath) {
        super(tm, new RopeMesh());
        setTextureName(imgPath);
        this.radius = size;
    }

    /**
     * Handled names also fall through to super.call, so the result is always the base class's.
     */
    @Override
    public ScriptValue call(String name, ScriptValue... params) {
        if (KEY_RADIUS.equals(name)) {
            setRadius(params[0].floatValue);
        } else if (KEY_STEP.equals(name)) {
            step();
        } else if (KEY_ANGLE_OFFSET.equals(name)) {
            setAngleOffset(params[0].floatValue);
        } else if (KEY_SPEED_X.equals(name)) {
            setSpeedX(params[0].floatValue);
        } else if (KEY_SPEED_Z.equals(name)) {
            setSpeedZ(params[0].floatValue);
        }
        return super.call(name, params);
    }

    public void setSpeedX(float degree) {
        this.speedX = this.DEG_TO_RAD * ((double) degree);
    }

    public void step() {
        this.angleX += this.speedX;
        this.angleZ = this.speedZ + this.angleZ;
    }

    public void setSpeedZ(float degree) {
        this.speedZ = this.DEG_TO_RAD * ((double) degree);
    }

    /**
     * Counts the offset in steps: with speedX set from 10 degrees (0.1745 rad), an offset of 3
     * gives angleX 0.5236, so the speeds must be set first.
     */
    public void setAngleOffset(float degree) {
        this.angleX = (float) (degree * this.speedX);
        this.angleZ = (float) (degree * this.speedZ);
    }

    @Override
    public void onPrepare() {
        // Rebuilt from scratch each frame so the rotations don't accumulate.
        this.transform.x = 0.0f;
        this.transform.y = 0.0f;
        this.transform.z = this.radius;
        this.transform.rotateX((float) this.angleX);
        this.transform.rotateZ((float) this.angleZ);
        ((RopeMesh) getNode()).follow(this.transform, this.angleX, this.angleZ);
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
