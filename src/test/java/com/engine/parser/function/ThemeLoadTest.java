/*
 * Loads themes through the ThemeEngine singleton in three ways: from a written folder, from the
 * shipped assets, and from a folder while a live-wallpaper service engine is already visible.
 * manager() reads the engine's private field by reflection to reach the ThemeManager, its scenes
 * and its script registry. probe is registered on that registry only after loading. The @Before
 * hook prepares shaders, matrices, screen size and a FrameController for every test. write and
 * manager are package-visible, so InterpolatorTimerTest reuses them. The third test relies on
 * helpers statically imported from StartSupport.
 */
package com.engine.parser.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;

import com.cmcm.gl.engine.gles.GlTexture;
import com.cmcm.gl.engine.matrix.Matrices;
import com.cmcm.gl.engine.scene.controller.FrameController;
import com.cmcm.gl.engine.wallpaper.display.ScreenSize;
import com.cmcm.gl.particle.ParticleGrid;
import com.cmcm.gl.scene.object3d.PlaneObject;
import com.cmcm.gl.shader.ShaderPrograms;
import com.cmcm.gl.wallpaper.render.GLWallpaperEngine;
import com.engine.parser.function.node.ParticleNode2D;
import com.engine.parser.node.SwitchNode;
import com.engine.parser.node.TouchDampingObject;
import com.engine.parser.theme.ThemeFileDrawable;
import com.telbenex.launcher.theme.livewallpaper.CMLiveWallpaperService;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSystemClock;

import theme_engine.script.CommandParser.ScriptValue;

import static com.telbenex.launcher.theme.livewallpaper.StartSupport.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeLoadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * getInstance is called for each test object, and tests call release and reload on it, so they
     * work on whatever instance it returns.
     */
    private final ThemeEngine engine = ThemeEngine.getInstance();

    @Before
    public void engineReady() {
        ShaderPrograms.createPrograms();
        Matrices.init();
        ScreenSize.setSize(1080, 1920);
        new FrameController(context);
    }

    /**
     * Existing files are overwritten, so a folder can be rewritten between loads.
     */
    static void write(File dir, String name, String text) throws Exception {
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static ThemeManager manager(ThemeEngine engine) throws Exception {
        Field f = ThemeEngine.class.getDeclaredField("manager");
        f.setAccessible(true);
        // The field holds a ThemeHost, and its getTheme is the ThemeManager that the tests
        // inspect.
        return ((ThemeHost) f.get(engine)).getTheme();
    }

    @Test
    public void themeFolderLoadsIntoModelTreeAndScenes() throws Exception {
        File dir = tmp.newFolder("theme");
        try (FileOutputStream out = new FileOutputStream(new File(dir, "bg.png"))) {
            // This writes an 8x4 PNG, so a scaled width can be checked against a known source
            // width.
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        write(dir, "v.txt", "void main(){}");
        // The config maps the names bg, vs and li to the files written here: bg and vs under
        // 3d_model, and li under live_images.
        write(dir, "config.xml", "<config><themeConfigs><model name='3d_model'>"
                + "<item name='bg' src='bg.png'/><item name='vs' src='v.txt'/></model>"
                + "<model name='live_images'><icon name='li' src='bg.png'/></model></themeConfigs></config>");
        // The image's init adds 1 to built and the core's init adds 10, so built reads 11 if each
        // ran exactly once. drawWallpaper then probes built, the canvas width and the drag flag.
        write(dir, "theme.xml", "<Theme name='t'><Wallpaper name='wp'><Script>"
                + "<GlobalVar name='built' type='float' value='0'/><Function action='drawWallpaper'>"
                + "<Var name='w' value='0'/><Var name='drag' value='true'/>"
                + "<CallMethod target='ThemeVariable' method='getCanvasWidth' name='w'/>"
                + "<CallMethod target='ThemeEvent' method='isIconDraging' name='drag'/>"
                + "<CallMethod target='probe' method='built' args='built, w, drag'/></Function></Script>"
                + "<Image name='img' width='10' height='10' texture='bg'><Script><Function action='init'>"
                + "<Command name='built' value='built + 1'/></Function></Script></Image></Wallpaper>"
                + "<ElementEffectCore name='core'><Script><Function action='init'><Command name='built' value='built + 10'/>"
                + "</Function></Script><Image name='img2' width='10' height='10' texture='bg'/></ElementEffectCore></Theme>");
        engine.loadThemeFromFile(context, dir);
        ThemeManager tm = manager(engine);
        List<ScriptValue[]> probed = new ArrayList<ScriptValue[]>();
        // Registration happens before onSurfaceChanged, and the frame run by that call produces
        // probed.get(0).
        tm.getScriptEngine().getRegistry().register("probe", (key, args) -> {
            probed.add(args);
            return null;
        });
        // The 1080x1920 surface is the width that getCanvasWidth reports below.
        engine.onSurfaceChanged(1080, 1920);

        assertTrue(engine.isLoaded());
        assertEquals("t", tm.getThemeProperty("name"));
        // Both element init scripts and the core's init ran while the scenes were built.
        assertEquals(11f, probed.get(0)[0].floatValue, 0f);
        // The manager's own libraries answer too.
        assertEquals(1080f, probed.get(0)[1].floatValue, 0f);
        // The Var drag starts as true, so false here means isIconDraging returned and overwrote
        // it.
        assertFalse(probed.get(0)[2].booleanValue);
        assertNotNull(tm.getPrimaryScene());
        assertNotNull(tm.getSecondaryScene());
        // The config resolves names to the theme's files.
        // Theme images are drawn for 320 dpi and scaled to the screen's density.
        assertEquals(8 * context.getResources().getDisplayMetrics().densityDpi / 320, tm.getModelBitmap("bg").getWidth());
        // The file holds no newline, yet a trailing "\n" is expected from readTextResource.
        assertEquals("void main(){}\n", tm.readTextResource("vs"));
        // Live images resolve to a file path rather than to a bitmap.
        assertEquals(new File(dir, "bg.png").getPath(), tm.getLiveImage("li"));
    }

    @Test
    public void shippedThemeLoadsFromAssets() throws Exception {
        // The folder is not created beforehand; loading from assets must create it and copy
        // theme.xml into it.
        File dir = new File(tmp.getRoot(), "livewallpaper");
        engine.loadThemeFromAssets(context, dir);
        ThemeManager tm = manager(engine);
        assertTrue(new File(dir, "theme.xml").exists());
        assertNotNull(tm.getPrimaryScene());
        assertNotNull(tm.getSecondaryScene());
        // Index 2 of getThemeData() is cast to a map of ThemeFileDrawable, and each entry must
        // point at a real file.
        Map<?, ?> files = (Map<?, ?>) engine.getThemeData().get(2);
        assertTrue(files.size() > 0);
        for (Object entry : files.values()) {
            assertTrue(new File(((ThemeFileDrawable) entry).getPath()).isFile());
        }
    }

    @Test
    public void aFolderThemeOfEveryElementKindRunsInTheWallpaper() throws Exception {
        File dir = tmp.newFolder("elements");
        try (FileOutputStream out = new FileOutputStream(new File(dir, "bg.png"))) {
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // gone.png is listed but never written, and img uses the texture 'unlisted', which is
        // absent from the config. The theme must load and draw despite both.
        write(dir, "config.xml", "<config><themeConfigs><model name='3d_model'><item name='bg' src='bg.png'/><item name='gone' src='gone.png'/></model>"
                + "<model name='live_images'><icon name='li' src='bg.png'/></model></themeConfigs></config>");
        String[] presets = {"halo", "star", "heart", "dandelion", "fadinglight_default", "fadinglight_white", "fadinglight_blue", "emitter"};
        // Counts pair with presets by index: halo must end with 12 particles, star with 20, and so
        // on.
        int[] counts = {12, 20, 15, 30, 2, 1, 2, 2};
        StringBuilder draw = new StringBuilder();
        StringBuilder particles = new StringBuilder();
        // drawWallpaper dispatches the named elements first and then every preset, so each element
        // draws each frame.
        for (String name : new String[] {"img", "img3", "sw", "grp"}) {
            draw.append("<CallMethod target='").append(name).append("' method='dispatchDraw'/>");
        }
        for (String type : presets) {
            draw.append("<CallMethod target='").append(type).append("' method='dispatchDraw'/>");
            particles.append("<Particle2D name='").append(type).append("' type='").append(type).append("'/>");
        }
        // The core's onSensorChanged copies sensorX into the global tilt, which global("tilt")
        // reads at the end.
        write(dir, "theme.xml", "<Theme name='t'><Wallpaper name='wp'><Script><GlobalVar name='tilt' type='float' value='0'/>"
                + "<Function action='drawWallpaper'>" + draw + "</Function></Script>"
                + "<Image name='img' width='10' height='10' texture='unlisted'/><Image name='img3' width='10' height='10' texture='gone'/>"
                + "<ImageSwitch name='sw' src='li'/>"
                + "<Group name='grp'><WaterRipple name='rip' damping='0.9' tick='0.05'/></Group>" + particles + "</Wallpaper>"
                + "<ElementEffectCore name='core'><Script><Function action='onSensorChanged'><Command name='tilt' value='sensorX'/>"
                + "</Function></Script><Image name='img2' width='10' height='10' texture='bg'/></ElementEffectCore></Theme>");
        Sensor gravity = device();
        // Releasing first makes the wallpaper below start with no loaded engine.
        engine.release();
        // The wallpaper is shown before the folder theme loads; the shipped theme's load waits and then finds it loaded.
        CountDownLatch gate = holdWorker();
        // This is created through Robolectric's service setup, then given its surface holder and
        // made visible before any folder theme loads.
        GLWallpaperEngine wallpaper = (GLWallpaperEngine) Robolectric.setupService(CMLiveWallpaperService.class).onCreateEngine();
        wallpaper.onCreate(wallpaper.getSurfaceHolder());
        wallpaper.onVisibilityChanged(true);
        try {
            engine.loadThemeFromFile(context, dir);
            // The latch from holdWorker is released only after loadThemeFromFile has been called,
            // and drainWorker then lets the held work finish.
            gate.countDown();
            drainWorker();
            // The renderer is a private field, read by reflection, so frames can be driven
            // directly.
            GLSurfaceView.Renderer renderer = field(wallpaper, "renderer");
            surface(renderer, 1080, 1920);
            List<ParticleGrid> grids = new ArrayList<ParticleGrid>();
            Object switcher = null;
            Object ripple = null;
            // Later checks pair grids.get(k) with presets[k], so they rely on particle layers
            // being listed in the order they were written.
            for (Object layer : ThemeFixture.layers(manager(engine).getPrimaryScene())) {
                if (layer instanceof ParticleNode2D) {
                    // The first child of a ParticleNode2D's node is taken as its ParticleGrid.
                    grids.add((ParticleGrid) ((ParticleNode2D) layer).getNode().getChildren().get(0));
                } else if (layer instanceof SwitchNode) {
                    switcher = ((SwitchNode) layer).getNode();
                } else if (layer instanceof TouchDampingObject) {
                    ripple = ((TouchDampingObject) layer).getNode();
                }
            }
            float[] brightest = new float[presets.length];
            // Over 300 frames, the highest alpha that any particle of each preset reaches is kept,
            // so a preset passes if any of its particles ever became visible.
            for (int frame = 0; frame < 300; frame++) {
                renderer.onDrawFrame(null);
                for (int k = 0; k < brightest.length; k++) {
                    for (int i = 0; i < grids.get(k).getCount(); i++) {
                        brightest[k] = Math.max(brightest[k], grids.get(k).getParticle(i).getAlpha());
                    }
                }
            }
            // A gravity reading of {4, 8, 2} makes tilt 4 through the core's sensorX command.
            shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(gravity).setValues(new float[] {4f, 8f, 2f}).setTimestamp(1).build());
            // A second on, the switch's image has faded in fully.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            // One frame is rendered after the clock jump, so the fade and the sensor hook can take
            // effect.
            frames(renderer, 1);

            for (int k = 0; k < presets.length; k++) {
                assertEquals(presets[k], counts[k], grids.get(k).getCount());
                // Particle alphas are on 0..255: some particle of each preset rose above 1, none above 255.
                assertTrue(presets[k] + " " + brightest[k], brightest[k] > 1 && brightest[k] <= 255);
            }
            // The switcher's textures and planes are private arrays; entry 0 is its first image.
            GlTexture[] textures = field(switcher, "textures");
            PlaneObject[] planes = field(switcher, "planes");
            assertTrue(textures[0].isLoaded());
            assertEquals(255f, planes[0].getAlpha(), 0f);
            // The ripple's tick attribute, 0.05, ends up as its timeStep field; damping is not
            // checked.
            assertEquals(0.05f, (Float) field(ripple, "timeStep"), 0f);
            assertEquals(4f, global("tilt"), 0f);
        } finally {
            // The wallpaper engine is destroyed in finally, so its surface and listeners go away
            // even when an assertion fails.
            wallpaper.onDestroy();
        }
    }
}
