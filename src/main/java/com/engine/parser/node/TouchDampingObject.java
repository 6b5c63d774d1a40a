/*
 * Ripple-surface node that a theme script can drive by touch. In touch mode it becomes its parent
 * group's update listener: onUpdate sizes the surface to the display, keeps an offscreen surface
 * of that size and binds its frame buffer, and onPrepare, at the next dispatchDraw, restores the
 * frame buffer and points the ripple texture at that buffer's texture. Drag positions reach the
 * surface through a TouchForwarder added in loadScript. Damping, displacement and time step can
 * come from attributes.
 */
package com.engine.parser.node;

import com.cmcm.gl.engine.gles.GlTexture;
import com.cmcm.gl.engine.graphics.OffscreenSurface;
import com.cmcm.gl.engine.common.GLStats;
import com.cmcm.gl.engine.util.display.DisplayUtil;
import com.cmcm.gl.wallpaper.ripple.RippleSurface;
import com.engine.parser.function.ThemeManager;

import java.util.Map;

import theme_engine.script.CommandParser.ScriptValue;

public class TouchDampingObject extends TexturedSceneObject implements UpdateListener {
    public static final int MODE_FLOAT = 0;
    public static final int MODE_TOUCH = 1;
    public static final String KEY_ON_TOUCH = "onTouch";
    public static final String KEY_DAMPING = "damping";
    public static final String KEY_DISPLACEMENT = "displacement";
    public static final String KEY_TICK = "tick";
    private OffscreenSurface animator;
    private int mode = MODE_TOUCH;
    /**
     * Field initializers run after the super constructor, so getNode already returns the
     * RippleSurface passed to super.
     */
    private RippleSurface damper = (RippleSurface) getNode();
    private GlTexture offset;

    /**
     * Touch mode: the ripple texture starts as an empty texture whose id onPrepare later replaces
     * with the offscreen buffer's.
     */
    public TouchDampingObject(ThemeManager context) {
        super(context, new RippleSurface());
        mode = MODE_TOUCH;
        offset = new GlTexture(0);
        damper.setRippleTexture(offset);
    }

    /**
     * Float mode: the surface gets a fixed size, offset stays null and setParent does not register
     * this object as listener.
     */
    public TouchDampingObject(ThemeManager context, float x, float y) {
        super(context, new RippleSurface());
        mode = MODE_FLOAT;
        damper.setSurfaceSize(x, y);
    }

    public static TouchDampingObject applyTouchAttributes(Map attributes, TouchDampingObject node) {
        TexturedSceneObject.applyTextureAttributes(attributes, node);
        // Each value is parsed with Float.valueOf and unboxed; a non-numeric value throws
        // NumberFormatException.
        if (attributes.containsKey(KEY_DAMPING)) {
            node.setDamping(
                    Float.valueOf((String) attributes.get(KEY_DAMPING))
            );
        }
        if (attributes.containsKey(KEY_DISPLACEMENT)) {
            node.setDisplacement(
                    Float.valueOf((String) attributes.get(KEY_DISPLACEMENT))
            );
        }
        if (attributes.containsKey(KEY_TICK)) {
            node.setTick(
                    Float.valueOf((String) attributes.get(KEY_TICK))
            );
        }

        return node;
    }

    /**
     * Frees the offscreen surface and clears the field so the next onUpdate builds a new one.
     */
    private void releaseAnimator() {
        if (animator != null) {
            animator.release();
            animator = null;
        }
    }

    @Override
    public ScriptValue call(String fname, ScriptValue... params) {
        return super.call(fname, params);
    }

    public void setDamping(float value) {
        damper.setDamping(value);
    }

    /**
     * Passes the point to the surface as a touch at that position; TouchForwarder calls it for
     * each drag event.
     */
    public void setOffset(float offsetX, float offsetY) {
        damper.onTouchAt(offsetX, offsetY);
    }

    @Override
    public void setParent(GroupNode parent) {
        super.setParent(parent);

        if (mode == MODE_TOUCH && parent != null) {
            // In touch mode, becomes the parent's update listener; a null parent is skipped.
            parent.setListener(this);
        }
    }

    public void setDisplacement(float value) {
        damper.setMaxDisplacement(value);
    }

    @Override
    public void loadScript(String name) {
        super.loadScript(name);

        // Added after the script loads, once per call, so loading twice adds two forwarders.
        TouchForwarder forwarder = new TouchForwarder(this);
        context.getEventDispatcher().addDragHandler(forwarder);
    }

    public void setTick(float tick) {
        damper.setTimeStep(tick);
    }

    @Override
    public void onPrepare() {
        // Acts only once onUpdate has built a surface: restores the previous frame buffer, then
        // points the ripple texture at the buffer's texture before the node draws.
        if (animator != null) {
            GLStats.restoreFrameBuffer();

            offset.setId(animator.getBuffer().getTextureId());
        }
    }

    // Renders into an offscreen buffer sized to the ripple surface.
    @Override
    public void onUpdate() {
        // Resized every update; a buffer of another size is dropped and built again below.
        damper.setSurfaceSize(DisplayUtil.width, DisplayUtil.height);
        // Sizes are compared as truncated ints, e.g. a surface width of 1080.6 matches a 1080-wide
        // buffer.
        if (animator != null && (animator.getBuffer().getWidth() != (int) damper.getSurfaceWidth()
                || animator.getBuffer().getHeight() != (int) damper.getSurfaceHeight())) {
            releaseAnimator();
        }

        if (animator == null) {
            animator = new OffscreenSurface();
            animator.init((int) damper.getSurfaceWidth(), (int) damper.getSurfaceHeight());
        }

        // Prepared and cleared before binding; the binding stays until onPrepare restores the
        // frame buffer.
        animator.prepare();
        animator.clear();

        GLStats.bindFrameBuffer(animator.getBuffer());
    }

    @Override
    public void release() {
        releaseAnimator();
        super.release();
    }
}
