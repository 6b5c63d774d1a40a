/*
 * Loads a theme whose drawWallpaper script steps three interpolators and passes their values, plus
 * two timer counters, to a "probe" command; probe stores one float array per rendered frame. The
 * core's init script sets the interpolators' targets and starts one periodic timer and one
 * one-shot timer. A FrameController subclass counts down a latch when an event is queued from a
 * thread other than the test thread, which shows that the periodic timer fired. A timer task
 * changes the script globals only after the controller's queue is flushed and another frame
 * renders, so the later checks interleave flush and render calls.
 */
package com.engine.parser.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cmcm.gl.engine.matrix.Matrices;
import com.cmcm.gl.engine.scene.controller.FrameController;
import com.cmcm.gl.engine.wallpaper.display.ScreenSize;
import com.cmcm.gl.shader.ShaderPrograms;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import theme_engine.script.CommandParser.ScriptValue;
import theme_engine.script.CommandRegistry;

@RunWith(RobolectricTestRunner.class)
public class InterpolatorTimerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void interpolatorsStepToTargetsAndTimerRunsItsTaskOnTheEventQueue() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShaderPrograms.createPrograms();
        Matrices.init();
        // The screen size matches the 1080x1920 passed to every renderPrimaryScene call below.
        ScreenSize.setSize(1080, 1920);
        // Counts the events queued from another thread than this one: the Timer's ticks.
        final Thread testThread = Thread.currentThread();
        final CountDownLatch ticked = new CountDownLatch(1);
        // The instance is not stored; later steps reach a controller only through
        // FrameController.getInstance().
        new FrameController(context) {
            @Override
            public void queueEvent(Runnable event) {
                // The super call keeps the event queued, so a later flush still runs it; counting
                // is in addition to queueing.
                super.queueEvent(event);
                // Events queued on the test thread, such as those from rendering, are not counted,
                // so the latch only opens for a timer tick.
                if (Thread.currentThread() != testThread) {
                    ticked.countDown();
                }
            }
        };
        File dir = tmp.newFolder();
        ThemeLoadTest.write(dir, "config.xml", "<config/>");
        // The globals ticks and once start at 0 and are raised only by the two timer tasks. The
        // Vars s, d and w are refilled from getValue after each step, so each frame probes freshly
        // stepped values. The smooth interpolator gets target 0 and then 100, and its limitRange
        // is 0 to 40. The timer 'later' has no period attribute.
        ThemeLoadTest.write(dir, "theme.xml", "<Theme><Wallpaper name='wp'><Script>"
                + "<GlobalVar name='ticks' type='float' value='0'/><GlobalVar name='once' type='float' value='0'/><Function action='drawWallpaper'>"
                + "<Var name='s' value='0'/><Var name='d' value='0'/><Var name='w' value='0'/>"
                + "<CallMethod target='spring' method='step'/><CallMethod target='spring' method='getValue' name='s'/>"
                + "<CallMethod target='smooth' method='step'/><CallMethod target='smooth' method='getValue' name='d'/>"
                + "<CallMethod target='wave' method='step'/><CallMethod target='wave' method='getValue' name='w'/>"
                + "<CallMethod target='probe' method='v' args='s, d, w, ticks, once'/></Function></Script>"
                + "<ValueInterpolator name='spring' speed='0.5' critcal='1'/>"
                + "<DValueInterpolator name='smooth' speed='0.5' limitRange='0,40'/>"
                + "<WaveInterpolator name='wave' frequency='1000' amplitude='10'/>"
                + "<Timer name='tick' delay='0' period='5'><Script><Function action='task'>"
                + "<Command name='ticks' value='ticks + 1'/></Function></Script></Timer>"
                + "<Timer name='later' delay='1'><Script><Function action='task'><Command name='once' value='once + 1'/></Function></Script></Timer></Wallpaper>"
                + "<ElementEffectCore name='core'><Script><Function action='init'>"
                + "<CallMethod target='spring' method='setTargetValue' args='100'/>"
                + "<CallMethod target='smooth' method='setTargetValue' args='0'/>"
                + "<CallMethod target='smooth' method='setTargetValue' args='100'/>"
                + "<CallMethod target='tick' method='start'/><CallMethod target='later' method='start'/></Function></Script><Group name='g'/></ElementEffectCore></Theme>");
        ThemeEngine engine = ThemeEngine.getInstance();
        engine.loadThemeFromFile(context, dir);
        // probe is registered after the theme loads but before any frame renders, so the first
        // render fills frames.get(0).
        CommandRegistry registry = ThemeLoadTest.manager(engine).getScriptEngine().getRegistry();
        List<float[]> frames = new ArrayList<float[]>();
        registry.register("probe", (key, args) -> {
            // The array order is s, d, w, ticks, once, and the assertions below index it that way.
            frames.add(new float[]{args[0].floatValue, args[1].floatValue, args[2].floatValue, args[3].floatValue, args[4].floatValue});
            return null;
        });
        try {
            // Sixteen renders fill frames 0 to 15.
            for (int i = 0; i < 16; i++) {
                engine.renderPrimaryScene(1080, 1920);
            }
            // Spring: half the gap per step, snapped within 1; smooth value: clamped to 40;
            // wave: sine of 10 with 60 steps per cycle.
            assertEquals(50f, frames.get(0)[0], 0f);
            // Worked values: the spring goes from 0 toward 100 at speed 0.5, so frame 0 reads 50.
            // The wave starts at sin(0) times 10, which is 0.
            assertEquals(20f, frames.get(0)[1], 0f);
            assertEquals(0f, frames.get(0)[2], 0f);
            // By frame 15 the spring's gap is far below 1, so it has snapped to exactly 100, which
            // permits a zero tolerance. The wave is 15 of 60 steps into its cycle, a quarter turn,
            // so it reads sin(90°) times 10, which is 10.
            assertEquals(100f, frames.get(15)[0], 0f);
            assertEquals(40f, frames.get(15)[1], 0.01f);
            assertEquals(10f, frames.get(15)[2], 0.001f);
            // The timer's ticks wait on the engine's event queue until the GL thread runs it.
            assertTrue(ticked.await(10, TimeUnit.SECONDS));
            // Without a flush the queued tick has not run, so this frame, frames.get(16), still
            // sees ticks as 0.
            engine.renderPrimaryScene(1080, 1920);
            assertEquals(0f, frames.get(16)[3], 0f);
            // The flush runs the queued timer tasks. More than one tick may be waiting, so the
            // next check only requires ticks to be at least 1.
            FrameController.getInstance().flush();
            engine.renderPrimaryScene(1080, 1920);
            assertTrue(frames.get(17)[3] >= 1);
            // A timer with no period runs its task once.
            for (int i = 0; i < 20; i++) {
                // Each round sleeps, flushes and renders, giving the 1 ms one-shot timer time to
                // queue its task and have it run. Even so, once must end at exactly 1.
                Thread.sleep(10);
                FrameController.getInstance().flush();
                engine.renderPrimaryScene(1080, 1920);
            }
            assertEquals(1f, frames.get(frames.size() - 1)[4], 0f);
        } finally {
            // The periodic timer is stopped through the registry in finally, so it stops queueing
            // ticks whether or not an assertion failed.
            registry.execute("tick", "stop", new ScriptValue[0]);
        }
    }
}
