/*
 * Turns polled launcher state into listener callbacks once per frame and exposes the icon-drag
 * flag to scripts. update is the driver: it skips repeat calls within a frame, advances the
 * sensors, delivers a pending click, and compares the touch, icon-drag and desktop-effect flags
 * from LauncherState with the values it last saw, firing start and end (or shown and hidden) only
 * on a change, plus a move for each frame the touch stays down. ThemeManager registers it with the
 * script engine as "ThemeEvent", where it answers "isIconDraging".
 */
package com.engine.parser.function;

import com.cmcm.gl.d.render.GLRenderer;
import com.engine.parser.function.sensor.SensorController;
import com.engine.parser.function.theme.LauncherState;

import java.util.ArrayList;

import theme_engine.script.CommandParser.ScriptValue;
import theme_engine.script.ScriptFunction;

public class ThemeEventDispatcher implements ScriptFunction {

    /**
     * Shared with ThemeManager, which created it; sensor targets register there, not in the local
     * lists.
     */
    private SensorController sensors;

    /**
     * Raw lists whose entries are cast on dispatch, so adding only through the typed add methods
     * keeps those casts valid.
     */
    private ArrayList iconDragListeners;

    private ArrayList visibilityListeners;

    private ArrayList clickListeners;

    private ArrayList dragHandlers;

    /**
     * Last states seen by update; each change between polls fires exactly one start or end
     * callback.
     */
    private boolean iconDragging = false;
    private boolean touchDown = false;
    private boolean desktopEffectActive = false;
    /**
     * Last value of GLRenderer.getPendingBatchCount seen by update; because it starts at 0, a
     * first poll that also reads 0 is skipped.
     */
    private int lastFrame = 0;

    public ThemeEventDispatcher(SensorController sensors) {
        this.sensors = sensors;

        this.iconDragListeners = new ArrayList();
        this.visibilityListeners = new ArrayList();
        this.clickListeners = new ArrayList();
        this.dragHandlers = new ArrayList();
    }

    /**
     * Iterates by index, so a listener added during dispatch is also called in this pass, and one
     * removed during dispatch can cause the next to be skipped.
     */
    private void notifyClick(float x, float y) {
        for (int i = 0; i < clickListeners.size(); i ++) {
            ClickListener listener = (ClickListener)clickListeners.get(i);
            listener.onClick(x, y);
        }
    }

    /**
     * Each dispatch method only forwards to its notify counterpart.
     */
    private void dispatchDragStart() {
        notifyDragStart();
    }

    private void dispatchDragEnd() {
        notifyDragEnd();
    }

    private void dispatchDragMove() {
        notifyDragMove();
    }

    private void dispatchIconDragStart() {
        notifyIconDragStart();
    }

    private void dispatchIconDragEnd() {
        notifyIconDragEnd();
    }

    private void dispatchVisibilityShown() {
        notifyVisibilityShown();
    }

    private void dispatchVisibilityHidden() {
        notifyVisibilityHidden();
    }

    /**
     * Icon-drag listeners are driven by the icon-drag state polled in update.
     */
    private void notifyIconDragStart() {
        for (int i = 0; i < this.iconDragListeners.size(); i++) {
            IconDragListener listener = (IconDragListener) this.iconDragListeners.get(i);
            listener.onStart();
        }
    }

    private void notifyIconDragEnd() {
        for (int i = 0; i < this.iconDragListeners.size(); i++) {
            IconDragListener listener = (IconDragListener) this.iconDragListeners.get(i);
            listener.onEnd();
        }
    }

    private void notifyVisibilityShown() {
        for (int i = 0; i < this.visibilityListeners.size(); i++) {
            VisibilityListener listener = (VisibilityListener)this.visibilityListeners.get(i);
            listener.onShown();
        }
    }

    private void notifyVisibilityHidden() {
        for (int i = 0; i < this.visibilityListeners.size(); i++) {
            VisibilityListener listener = (VisibilityListener)this.visibilityListeners.get(i);
            listener.onHidden();
        }
    }

    /**
     * Handlers read the touch position from LauncherState at call time, not the pointer position
     * update uses for clicks.
     */
    private void notifyDragStart() {
        for (int i = 0; i < dragHandlers.size(); i++) {
            DragHandler dragHandler = (DragHandler)dragHandlers.get(i);
            dragHandler.onDragStart(LauncherState.getTouchX(), LauncherState.getTouchY());
        }
    }

    private void notifyDragEnd() {
        for (int i = 0; i < dragHandlers.size(); i++) {
            DragHandler dragHandler = (DragHandler)dragHandlers.get(i);
            dragHandler.onDragEnd(LauncherState.getTouchX(), LauncherState.getTouchY());
        }
    }

    private void notifyDragMove() {
        for (int i = 0; i < dragHandlers.size(); i++) {
            DragHandler dragHandler = (DragHandler)dragHandlers.get(i);
            dragHandler.onDragMove(LauncherState.getTouchX(), LauncherState.getTouchY());
        }
    }

    private static final String KEY_IS_ICON_DRAGGING = "isIconDraging";

    /**
     * Any other name returns null; the arguments are ignored.
     */
    @Override
    public ScriptValue call(String name, ScriptValue...args) {
        if (KEY_IS_ICON_DRAGGING.equals(name)) {
            return new ScriptValue(isIconDragging());
        }
        return null;
    }

    public void update() {
        // Work runs only when the pending batch count changed since the last call. The count is
        // the frames begun (FrameController.getCount), so this runs once per drawn frame; a second
        // call in the same frame does nothing, sensor updates included.
        int currentFrame = GLRenderer.getPendingBatchCount();
        if (currentFrame == lastFrame) {
            return;
        }
        lastFrame = currentFrame;
        this.sensors.update();
        // The pointer update is consumed before notifying, so each click is delivered once, on the
        // first frame whose update sees it.
        if (LauncherState.hasPointerUpdate()) {
            LauncherState.consumePointerUpdate();
            float[] pos = LauncherState.getPointerPosition();
            notifyClick(pos[0], pos[1]);
        }

        // A touch maps to drag events: start on the first update with the touch down, move on each
        // later one, end once when it is released.
        if (LauncherState.isTouchDown()) {
            if (!touchDown) {
                touchDown = true;
                dispatchDragStart();
            } else {
                dispatchDragMove();
            }
        } else {
            if (touchDown) {
                touchDown = false;
                dispatchDragEnd();
            }
        }

        // Icon dragging maps to the icon-drag listeners' onStart and onEnd.
        if (LauncherState.isIconDragging()) {
            // Unlike touches, nothing fires on frames while icon dragging continues.
            if (!iconDragging) {
                iconDragging = true;
                dispatchIconDragStart();
            }
        } else {
            if (iconDragging) {
                iconDragging = false;
                dispatchIconDragEnd();
            }
        }

        // Visibility listeners follow the desktop-effect flag: shown when it turns on, hidden when
        // it turns off.
        if (LauncherState.isDesktopEffectActive()) {
            if (!desktopEffectActive) {
                desktopEffectActive = true;
                dispatchVisibilityShown();
            }
        } else {
            if (desktopEffectActive) {
                desktopEffectActive = false;
                dispatchVisibilityHidden();
            }
        }
    }

    /**
     * Duplicates are not checked, so a listener added twice is called twice per event.
     */
    public void addClickListener(ClickListener clickListener) {
        clickListeners.add(clickListener);
    }

    public void addVisibilityListener(VisibilityListener listener) {
        this.visibilityListeners.add(listener);
    }

    public void addIconDragListener(IconDragListener listener) {
        this.iconDragListeners.add(listener);
    }

    /**
     * The sensor type is written onto the target before it is handed to the sensor controller.
     */
    public void registerTarget(SensorTarget sensorTarget, int sensorType) {
        sensorTarget.sensorType = sensorType;
        sensors.register(sensorTarget);
    }

    public void addDragHandler(DragHandler dragHandler) {
        dragHandlers.add(dragHandler);
    }

    /**
     * Unregisters a listener of any kind, sensor targets included; null is ignored.
     */
    public void removeListener(Object listener) {
        // ArrayList.remove drops only the first matching entry, so a listener added twice stays
        // registered once.
        this.iconDragListeners.remove(listener);
        this.visibilityListeners.remove(listener);
        clickListeners.remove(listener);
        dragHandlers.remove(listener);
        sensors.unregister(listener);
    }

    /**
     * Reflects the flag as of the last update that did work, not the live launcher state.
     */
    public boolean isIconDragging() {
        return iconDragging;
    }

    /**
     * Click listeners and drag handlers stay registered.
     */
    public void clearListeners() {
        // Sensor targets stay too; ThemeManager.release releases the sensor controller itself just
        // before calling this.
        this.iconDragListeners.clear();
        this.visibilityListeners.clear();
    }
}
