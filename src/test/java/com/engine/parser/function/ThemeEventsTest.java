/*
 * Each test builds a ThemeFixture whose scripts forward a hook's values to "probe", pushes input
 * through static entry points (TouchDispatcher, DragState, LauncherState, or a shadowed
 * SensorManager), runs frames, and then compares the recorded call strings. A frame follows the
 * input before results are read. After a scene is released, further input adds nothing. The @After
 * hook returns the static drag and desktop-effect state to idle so that one test's leftover state
 * cannot trigger hooks in the next.
 */
package com.engine.parser.function;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.engine.parser.function.theme.DragState;
import com.engine.parser.function.theme.LauncherState;
import com.engine.parser.script.input.TouchDispatcher;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Arrays;

/**
 * Touch, launcher and sensor input reaching the theme's scripts through ThemeEventDispatcher.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeEventsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The probe method carries the action's own name, so each log entry starts with the hook that
     * fired, for example "onTouchDown 10,20" for args 'x, y'.
     */
    private static String hook(String action, String args) {
        return "<Function action='" + action + "'><CallMethod target='probe' method='" + action + "' args='" + args + "'/></Function>";
    }

    /**
     * DragState and LauncherState are static, so their state outlives a single test unless it is
     * reset here.
     */
    @After
    public void idle() {
        DragState.setState(DragState.STATE_IDLE, 0, 0);
        LauncherState.setDesktopEffectActive(false);
    }

    @Test
    public void touchesReachTouchAndClickScripts() throws Exception {
        ThemeFixture f = new ThemeFixture(tmp.newFolder(), "<Script>" + hook("onTouchDown", "x, y") + hook("onTouchMove", "x, y")
                + hook("onTouchUp", "x, y") + hook("onClick", "x, y") + "</Script>", "");
        // One frame follows each touch, so each one yields its own hook call in order.
        TouchDispatcher.onTouchDown(10, 20);
        f.frame();
        TouchDispatcher.onTouchMove(200, 300);
        f.frame();
        TouchDispatcher.onTouchUp(210, 310);
        f.frame();
        // A tap: released where it went down.
        TouchDispatcher.onTouchDown(50, 60);
        // Both halves of the tap are queued before one frame. The expected log holds only "onClick
        // 55,58" for them: no onTouchDown or onTouchUp entry, and the click carries the release
        // point rather than the press point.
        TouchDispatcher.onTouchUp(55, 58);
        f.frame();
        // A released wallpaper hears no more touches.
        f.tm.getPrimaryScene().release();
        // This tap comes after release and must add nothing to the log.
        TouchDispatcher.onTouchDown(50, 60);
        TouchDispatcher.onTouchUp(55, 58);
        f.frame();
        assertEquals(Arrays.asList("onTouchDown 10,20", "onTouchMove 200,300", "onTouchUp 210,310", "onClick 55,58"), f.calls);
    }

    @Test
    public void iconDragAndDesktopEffectReachHooks() throws Exception {
        // Each hook passes its own constant, 1 to 4, so the log shows which one fired.
        String hooks = hook("onIconStartDrag", "1") + hook("onIconEndDrag", "2") + hook("onDesktopEffectStart", "3") + hook("onDesktopEffectEnd", "4");
        // The same four hooks sit in the wallpaper script, the core script and an Image's script.
        // This gives three listeners, which is why each expected entry appears three times in a
        // row.
        ThemeFixture f = new ThemeFixture(tmp.newFolder(), "<Script>" + hooks + "</Script>",
                "<Script>" + hooks + "</Script><Image name='img' width='10' height='10'><Script>" + hooks + "</Script></Image>");
        // State 3 is a non-idle drag state. Two frames pass while dragging, yet onIconStartDrag
        // appears only once per listener, so the hook fires on the change of state rather than on
        // every frame.
        DragState.setState(3, 5, 5);
        f.frame();
        f.frame();
        DragState.setState(DragState.STATE_IDLE, 9, 9);
        f.frame();
        // Setting the desktop effect on and then off produces one round of start hooks and one
        // round of end hooks.
        LauncherState.setDesktopEffectActive(true);
        f.frame();
        LauncherState.setDesktopEffectActive(false);
        f.frame();
        assertEquals(Arrays.asList("onIconStartDrag 1", "onIconStartDrag 1", "onIconStartDrag 1", "onIconEndDrag 2", "onIconEndDrag 2", "onIconEndDrag 2",
                "onDesktopEffectStart 3", "onDesktopEffectStart 3", "onDesktopEffectStart 3", "onDesktopEffectEnd 4", "onDesktopEffectEnd 4", "onDesktopEffectEnd 4"), f.calls);
    }

    @Test
    public void sensorsReachSensorScripts() throws Exception {
        // The sensors are added to the shadow before the fixture exists, so they are available
        // when onResume registers listeners.
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(manager);
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadow.addSensor(gravity);
        shadow.addSensor(rotation);
        // The rotation hook reads index 3 of the value array through getFloatFromArray. With
        // values {0, 0, 0, 1}, this gives "rv 1".
        ThemeFixture f = new ThemeFixture(tmp.newFolder(), "<Script>" + hook("onSensorChanged", "sensorX, sensorY, sensorZ")
                + "<Function action='onRotationVectorSensorChanged'><Var name='w' value='0'/><CallMethod target='ThemeCommonUtils' method='getFloatFromArray'"
                + " args='value, 3' argsType='floatArray,int' name='w'/><CallMethod target='probe' method='rv' args='w'/></Function></Script>", "");
        // onResume registers the sensor listeners, and onPause below removes them, which the final
        // assertion checks as a listener count of 0.
        f.tm.onResume();
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gravity).setTimestamp(1).setValues(new float[]{1, 2, 9}).build());
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation).setTimestamp(1).setValues(new float[]{0, 0, 0, 1}).build());
        f.frame();
        // Each reading is handed on once, and not to a released wallpaper.
        f.frame();
        f.tm.getPrimaryScene().release();
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gravity).setTimestamp(2).setValues(new float[]{1, 2, 9}).build());
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation).setTimestamp(2).setValues(new float[]{0, 0, 0, 1}).build());
        f.frame();
        f.tm.onPause();
        // The gravity reading {1, 2, 9} arrives as sensorX, sensorY and sensorZ, and probe rounds
        // it to "1,2,9". The second frame and the readings sent after release add nothing.
        assertEquals(Arrays.asList("onSensorChanged 1,2,9", "rv 1"), f.calls);
        assertEquals(0, shadow.getListeners().size());
    }
}
