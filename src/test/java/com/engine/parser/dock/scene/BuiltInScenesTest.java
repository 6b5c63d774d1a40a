package com.engine.parser.dock.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.cmcm.gl.draw.assist.GlCalls;
import com.cmcm.gl.particle.ParticleGrid;
import com.engine.parser.function.ThemeFixture;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Arrays;

/**
 * The scenes built into the code: the dock and light ball shown without a theme (turned by icon
 * drags, tilted by gravity), and the fire scene and backdrop, drawn with the resources they name.
 */
@RunWith(RobolectricTestRunner.class)
public class BuiltInScenesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The smallest model used here: three vertices and one triangle, with 1-based indices.
     */
    private static final String OBJ = "v 0 0 0\nv 1 0 0\nv 0 1 0\nf 1 2 3\n";

    private ThemeFixture load() throws Exception {
        String[] files = {"model_wall", "model_dock", "model_light_ray", "fire_theme_skull", "fire_theme_jaw", "fire_theme_flame",
                "fire_theme_bg", "fire_theme_floor", "fire_theme_lava", "fire_theme_skull_vsh", "fire_theme_skull_fsh",
                "fire_theme_flame_vsh", "fire_theme_flame_fsh", "fire_theme_lava_vsh", "fire_theme_lava_fsh"};
        String[] pairs = new String[files.length * 2];
        for (int i = 0; i < files.length; i++) {
            pairs[i * 2] = files[i];
            // Names ending in "sh" (the vsh and fsh entries) get a shader declaring u_alpha and
            // the rest get the model, so a model named with that ending would get shader text.
            pairs[i * 2 + 1] = files[i].endsWith("sh") ? "uniform float u_alpha; void main() {}" : OBJ;
        }
        return new ThemeFixture(tmp.newFolder(), null, null, pairs);
    }

    @After
    public void idle() {
        // DragState and LauncherState are static, so each test returns them to idle to leave the
        // next one unaffected.
        DragState.setState(DragState.STATE_IDLE, 0, 0);
        LauncherState.setDesktopEffectActive(false);
    }

    @Test
    public void dockAndLightBallAreShownWithoutTheme() throws Exception {
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        // The sensor is added before the fixture loads and resumes, so it exists when onResume
        // runs.
        sensors.addSensor(gravity);
        ThemeFixture f = load();
        f.tm.onResume();
        // Lying flat: the tilt target is about 88 degrees.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gravity).setTimestamp(1).setValues(new float[]{0, 0, 9.78f}).build());
        DockScene dock = (DockScene) f.tm.getPrimaryScene();
        LightBallEffect ball = (LightBallEffect) f.tm.getSecondaryScene();
        f.frame();
        // Dragging an icon half the canvas width turns the dock toward half a turn.
        DragState.setState(3, 100, 0);
        f.frame();
        // From x 100 to 640 is 540, half the 1080 canvas width.
        DragState.setState(3, 640, 0);
        // Three frames are enough for dock.angle to settle at 180 within 0.01.
        for (int i = 0; i < 3; i++) {
            f.frame();
        }
        assertEquals(180, dock.angle, 0.01f);
        // The dock turns about y with the drag and tilts about x with gravity.
        assertTrue(Math.abs(dock.rootNode.getRotation().y) > 10);
        assertTrue(dock.rootNode.getRotation().x > 10);
        assertTrue(ball.pulseActive);
        assertTrue(ball.outerBall.getScale().x > 1.01f);
        assertTrue(f.bitmaps.containsAll(Arrays.asList("dock_bottom_texture", "wall_texture", "dock_texture", "light_bg_texture",
                "outer_ball_texture", "inner_texture", "light_ray_texture", "light_tail_texture")));
        // The light ray is one of the ball's layers, so releasing the ball frees it.
        ball.release();
        assertEquals(null, ball.lightRay.getNode());
    }

    @Test
    public void fireSceneAndBackdropDraw() throws Exception {
        ThemeFixture f = load();
        FireScene scene = new FireScene(f.tm);
        FireBackdrop backdrop = new FireBackdrop(f.tm);
        // A tap at the top left corner sends the heat strip there.
        TouchDispatcher.onTouchDown(0, 0);
        TouchDispatcher.onTouchUp(0, 0);
        for (int i = 0; i < 2; i++) {
            f.frame();
            backdrop.render(1080, 1920, 0, null);
            scene.render(1080, 1920, 0, 0, null);
        }
        assertTrue(f.bitmaps.containsAll(Arrays.asList("skull_col_grad", "flame_col_grad", "floor_col_grad", "theme_fire_mountain")));
        // A tap at screen x 0 maps to scene x -540, half the 1080 width left of centre; 10 is the
        // allowed spread.
        assertEquals(-540, ((ParticleGrid) backdrop.heatStrip.getNode()).getParticle(0).getPositionX(), 10);
    }

    @Test
    @Config(shadows = GlCalls.class)
    public void builtInScenesDrawWithinFullAlphaAndFadeOverTheirFrames() throws Exception {
        // GlCalls, installed as a shadow, records the alpha of each draw in alphas; reset empties
        // it before the test starts.
        GlCalls.reset();
        ThemeFixture f = load();
        LightBallEffect ball = (LightBallEffect) f.tm.getSecondaryScene();
        FireScene fire = new FireScene(f.tm);
        // An icon drag (state 1 keeps the core shown) starts the light ray's 40-frame pulse; the shown wallpaper fades the flame in.
        DragState.setState(1, 0, 0);
        LauncherState.setDesktopEffectActive(true);
        int rayFrames = 0;
        int flameFrames = 0;
        float highest = 0;
        for (int i = 0; i < 60; i++) {
            // Cleared each frame so the checks below see only this frame's draws.
            GlCalls.alphas.clear();
            // Read before the frame, since this is the value the frame draws the flame with.
            float flame = fire.flameFade.getValue();
            f.frame();
            fire.render(1080, 1920, 0, 0, null);
            float ray = ball.lightRay.getAlpha();
            // While fading in, each is drawn at its own alpha on 0..255.
            rayFrames += ray > 0 && ray < 255 && GlCalls.alphas.contains(ray / 255f) ? 1 : 0;
            flameFrames += flame > 0 && flame < 255 && GlCalls.alphas.contains(flame / 255f) ? 1 : 0;
            for (float alpha : GlCalls.alphas) {
                highest = Math.max(highest, alpha);
            }
        }
        // 39 of the pulse's frames fall strictly between 0 and 255; by frame 60 the ray holds 255.
        assertEquals(39, rayFrames);
        assertEquals(255f, ball.lightRay.getAlpha(), 0f);
        assertTrue(String.valueOf(flameFrames), flameFrames > 20);
        // No draw goes above alpha 1, and at least one reaches it.
        assertEquals(1f, highest, 0f);
    }
}
