/*
 * One test builds a theme holding an element of each kind, drives it with ThemeFixture frames, a
 * touch and a clock jump, and then checks each element's node and the probe log. A second test
 * drives a ParticleDriver and a PresetParticleEmitter directly, without a theme. A third runs
 * under the GlCalls shadow to capture the alphas handed to drawing. find() picks an element out of
 * the primary scene's layers by type and fails with an AssertionError naming the class when none
 * matches. OBJ and DAE are one-triangle models written into the theme folder as m.obj and m.dae.
 */
package com.engine.parser.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.cmcm.gl.draw.assist.GlCalls;
import com.cmcm.gl.engine.matrix.Matrices;
import com.cmcm.gl.engine.util.display.DisplayUtil;
import com.cmcm.gl.particle.Particle;
import com.cmcm.gl.particle.ParticleGrid;
import com.cmcm.gl.scene.object3d.FrameAnimatedObject;
import com.cmcm.gl.wallpaper.ripple.RippleSurface;
import com.engine.parser.function.ThemeFixture;
import com.engine.parser.function.node.ParticleNode2D;
import com.engine.parser.particle.PresetParticleEmitter;
import com.engine.parser.script.input.TouchDispatcher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Every element type built from a theme and drawn by its drawWallpaper script, with its hooks.
 */
@RunWith(RobolectricTestRunner.class)
public class ElementsDrawTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Three vertices and one face, so the loaded OBJ node must hold exactly 3 positions.
     */
    private static final String OBJ = "v 0 0 0\nv 1 0 0\nv 0 1 0\nf 1 2 3\n";
    /**
     * The same triangle in COLLADA form, plus an animation output of 32 floats, which are two 4x4
     * matrices differing by a 5. The node built from it must be a FrameAnimatedObject.
     */
    private static final String DAE = "<COLLADA><geometry><mesh><source id='p'><float_array count='9'>0 0 0 1 0 0 0 1 0</float_array></source>"
            + "<vertices id='v'><input semantic='POSITION' source='#p'/></vertices>"
            + "<triangles count='1'><input semantic='VERTEX' source='#v' offset='0'/><p>0 1 2</p></triangles></mesh></geometry>"
            + "<animation><source id='o'><float_array count='32'>1 0 0 0 0 1 0 0 0 0 1 0 0 0 0 1 1 0 0 5 0 1 0 0 0 0 1 0 0 0 0 1</float_array></source>"
            + "<sampler><input semantic='OUTPUT' source='#o'/></sampler></animation></COLLADA>";

    private static String call(String target, String method, String args) {
        // When args is null the attribute is omitted. call("tail", "radius", "100") gives
        // <CallMethod target='tail' method='radius' args="100"/>.
        return "<CallMethod target='" + target + "' method='" + method + "'" + (args == null ? "" : " args=\"" + args + "\"") + "/>";
    }

    @SuppressWarnings("unchecked")
    private static <T> T find(List<?> layers, Class<T> type) {
        for (Object layer : layers) {
            if (type.isInstance(layer)) {
                return (T) layer;
            }
        }
        throw new AssertionError(type);
    }

    @Test
    public void elementsAreBuiltAndDrawnWithTheirHooks() throws Exception {
        StringBuilder draw = new StringBuilder("<Script><Function action='drawWallpaper'>");
        // Every element is dispatched each frame, and tail also steps afterwards, so its vertices
        // move between frames.
        for (String name : new String[]{"img", "obj", "dae", "ball", "tail", "grp", "sw", "pe", "pp", "p2"}) {
            draw.append(call(name, "dispatchDraw", null));
        }
        draw.append(call("tail", "step", null)).append("</Function></Script>");
        // The image probes init once, and start and draw each frame. The sphere's init asks for a
        // second texture, tex2. The tail orbits with radius 100 and speedX 90. The switch's
        // onPreSwitch probes pre and then calls preSwitch. The trailing pairs write m.obj, m.dae,
        // a.png and b.png into the folder.
        ThemeFixture f = new ThemeFixture(tmp.newFolder(), draw
                + "<Image name='img' width='100' height='50' texture='tex'><Script><Function action='init'>" + call("probe", "init", null)
                + "</Function><Function action='onDrawStart'>" + call("probe", "start", null) + "</Function><Function action='onDraw'>"
                + call("probe", "draw", null) + call("img", "draw", null) + "</Function></Script></Image>"
                + "<Model name='obj' modelType='OBJ' modelfile='m.obj' texture='tex'/>"
                + "<Model name='dae' modelType='DAE' modelfile='m.dae' animationMode='loop' texture='tex'/>"
                + "<Sphere name='ball' radius='10' columns='8' rows='8' texture='tex'><Script><Function action='init'>"
                + "<CallMethod target='ball' method='setSecondResName' args='tex2' argsType='string'/>" + "</Function></Script></Sphere>"
                + "<LightTail name='tail' texture='tex'><Script><Function action='init'>" + call("tail", "radius", "100")
                + call("tail", "speedX", "90") + call("tail", "speedZ", "0") + "</Function></Script></LightTail>"
                + "<Group name='grp' x='10' alpha='128'><Image name='child' width='10' height='10'/><WaterRipple name='rip'/></Group>"
                + "<ImageSwitch name='sw' src='a.png,b.png'><Script><Function action='onPreSwitch'>" + call("probe", "pre", null)
                + call("sw", "preSwitch", "1") + "</Function></Script></ImageSwitch>"
                + "<ParticleEmitter name='pe' maximum='5' survivalDuration='1000' size='8'/>"
                + "<ParticlePoint name='pp' count='5' size='3xxhdpi' duration='500'/>"
                + "<Particle2D name='p2' type='halo'/>", "", "m.obj", OBJ, "m.dae", DAE, "a.png", "a", "b.png", "b");
        List<?> layers = ThemeFixture.layers(f.tm.getPrimaryScene());
        SphereNode ball = find(layers, SphereNode.class);
        OrbitNode tail = find(layers, OrbitNode.class);
        RippleSurface ripple = (RippleSurface) find(layers, TouchDampingObject.class).getNode();
        List<String> touched = new ArrayList<>();
        // Touches that reach the ripple are recorded rounded, so exactly one "300,400" is
        // expected.
        ripple.touchInput.addListener((x, y) -> touched.add(Math.round(x) + "," + Math.round(y)));
        f.frame();
        // Y of vertex 0 is sampled after one frame, to be compared once the tail has stepped
        // further.
        float tailY = tail.getNode().getVertices().positions().getY(0);
        ball.setState(1);
        f.frame();
        TouchDispatcher.onTouchDown(300, 400);
        f.frame();
        // The 7 second jump before the fourth frame lets time-driven elements, such as the switch
        // and the particles, move on.
        ShadowSystemClock.advanceBy(Duration.ofMillis(7000));
        f.frame();
        TouchDispatcher.onTouchUp(300, 400);
        // A zero offset after four frames means every matrix pushed during drawing was popped
        // again.
        assertEquals(0, Matrices.modelMatrixOffset);
        assertEquals(Collections.frequency(f.calls, "start"), Collections.frequency(f.calls, "draw"));
        // Four frames ran, so onDrawStart fired four times and onDraw exactly as often.
        assertEquals(4, Collections.frequency(f.calls, "start"));
        assertEquals(Collections.singletonList("init"), f.calls.subList(0, 1));
        // The switch's onPreSwitch hook ran twice over the four frames.
        assertEquals(2, Collections.frequency(f.calls, "pre"));
        assertEquals(3, find(layers, ObjModelNode.class).getNode().getVertices().positions().size());
        assertTrue(find(layers, DaeModelNode.class).getNode() instanceof FrameAnimatedObject);
        assertTrue(f.bitmaps.contains("tex2"));
        assertNotEquals(tailY, tail.getNode().getVertices().positions().getY(0), 0.01f);
        assertEquals(DisplayUtil.width, ripple.getSurfaceWidth(), 0f);
        assertEquals(Collections.singletonList("300,400"), touched);
        // The emitter's first particle has moved off y 0, so the emitter ran.
        assertTrue(((ParticleGrid) find(layers, ParticleEmitterNode.class).getNode()).getParticle(0).getPositionY() != 0);
        assertTrue(((ParticleGrid) find(layers, ParticlePointNode.class).getNode()).getParticle(0).isVisible());
        assertEquals(1, find(layers, ParticleNode2D.class).getNode().getChildren().size());
        // Some layer is a RectNode, and it reports ready after the frames.
        assertTrue(find(layers, RectNode.class).isReady());
    }

    @Test
    public void particlesFadeToTheirScalesAndAResizedEmitterLaunchesItsNewGroup() {
        // Grows to twice its size over a 4-frame fade-in, then lives to frame 8 with no fade-out.
        com.engine.parser.particle.ParticleDriver driver = new com.engine.parser.particle.ParticleDriver();
        // This sets a lifetime of 8 steps, a start delay of 4 and an end scale of 2, so the scale
        // grows by (2 - 1) / 4 = 0.25 per step over the fade-in.
        driver.setLifetime(8);
        driver.setStartDelay(4);
        driver.setEndScale(2);
        Particle particle = new Particle();
        particle.setController(driver);
        List<Float> scales = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            driver.step();
            scales.add(particle.getScaleX());
        }
        // The first step only places the particle.
        assertEquals(Arrays.asList(1f, 1.25f, 1.5f, 1.75f, 2f), scales.subList(0, 5));
        // After 12 steps, past the lifetime of 8, the scale stays at 2 and the alpha is 0.
        assertEquals(2f, scales.get(11), 0f);
        assertEquals(0f, particle.getAlpha(), 0f);

        // One of two particles is live when the count becomes 3; the new group's three all launch.
        PresetParticleEmitter emitter = new PresetParticleEmitter("custom");
        // One update runs before the count changes to 3; five more updates then have to start a
        // controller on each of the three particles.
        emitter.setParticleLife(1000);
        emitter.start();
        emitter.update();
        emitter.setParticleCount(3);
        for (int i = 0; i < 5; i++) {
            emitter.update();
        }
        ParticleGrid grid = (ParticleGrid) emitter.getChildren().get(0);
        for (int i = 0; i < 3; i++) {
            assertTrue(String.valueOf(i), grid.getParticle(i).getController() != null);
        }
    }

    @Test
    @Config(shadows = GlCalls.class)
    public void elementsDrawWithTheirAlphasOn0To255() throws Exception {
        // GlCalls keeps static records, so it is reset before this fixture draws anything.
        GlCalls.reset();
        // The image is drawn at alpha 51, the group at 127.5, and its child inherits the group's
        // alpha. The switch has no alpha attribute.
        ThemeFixture f = new ThemeFixture(tmp.newFolder(), "<Script><Function action='drawWallpaper'>" + call("img", "dispatchDraw", null)
                + call("grp", "dispatchDraw", null) + call("sw", "dispatchDraw", null) + "</Function></Script>"
                + "<Image name='img' width='10' height='10' texture='tex' alpha='51'/>"
                + "<Group name='grp' alpha='127.5'><Image name='child' width='10' height='10' texture='tex'/></Group>"
                + "<ImageSwitch name='sw' src='a.png'/>", "", "a.png", "a");
        f.frame();
        // The one image of a switch without a script shows, faded in fully after a second.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Clearing after the clock jump keeps only the second frame's alphas.
        GlCalls.alphas.clear();
        f.frame();
        // Alphas arrive in draw order, scaled from 0..255 to 0..1: 51/255 = 0.2 for img, 127.5/255
        // = 0.5 for the group's child, and 1 for the fully faded-in switch.
        assertEquals(Arrays.asList(0.2f, 0.5f, 1f), GlCalls.alphas);
    }
}
