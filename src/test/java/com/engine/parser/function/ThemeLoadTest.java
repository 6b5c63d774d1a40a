package com.engine.parser.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.cmcm.gl.engine.matrix.Matrices;
import com.cmcm.gl.engine.scene.controller.FrameController;
import com.cmcm.gl.engine.wallpaper.display.ScreenSize;
import com.cmcm.gl.shader.ShaderPrograms;
import com.engine.parser.theme.ThemeAudioDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import theme_engine.script.CommandParser.ScriptValue;

@RunWith(RobolectricTestRunner.class)
public class ThemeLoadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private final ThemeEngine engine = ThemeEngine.getInstance();

    @Before
    public void engineReady() {
        ShaderPrograms.createPrograms();
        Matrices.init();
        ScreenSize.setSize(1080, 1920);
        new FrameController(context);
    }

    static void write(File dir, String name, String text) throws Exception {
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static ThemeManager manager(ThemeEngine engine) throws Exception {
        Field f = ThemeEngine.class.getDeclaredField("manager");
        f.setAccessible(true);
        return ((ThemeHost) f.get(engine)).getTheme();
    }

    @Test
    public void themeFolderLoadsIntoModelTreeAndScenes() throws Exception {
        File dir = tmp.newFolder("theme");
        try (FileOutputStream out = new FileOutputStream(new File(dir, "bg.png"))) {
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        write(dir, "v.txt", "void main(){}");
        write(dir, "config.xml", "<config><themeConfigs><model name='3d_model'>"
                + "<item name='bg' src='bg.png'/><item name='vs' src='v.txt'/></model>"
                + "<model name='live_images'><icon name='li' src='bg.png'/></model></themeConfigs></config>");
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
        tm.getScriptEngine().getRegistry().register("probe", (key, args) -> {
            probed.add(args);
            return null;
        });
        engine.onSurfaceChanged(1080, 1920);

        assertTrue(engine.isLoaded());
        assertEquals("t", tm.getThemeProperty("name"));
        // Both element init scripts and the core's init ran while the scenes were built.
        assertEquals(11f, probed.get(0)[0].floatValue, 0f);
        // The manager's own libraries answer too.
        assertEquals(1080f, probed.get(0)[1].floatValue, 0f);
        assertFalse(probed.get(0)[2].booleanValue);
        assertNotNull(tm.getPrimaryScene());
        assertNotNull(tm.getSecondaryScene());
        // The config resolves names to the theme's files.
        // Theme images are drawn for 320 dpi and scaled to the screen's density.
        assertEquals(8 * context.getResources().getDisplayMetrics().densityDpi / 320, tm.getModelBitmap("bg").getWidth());
        assertEquals("void main(){}\n", tm.readTextResource("vs"));
        assertEquals(new File(dir, "bg.png").getPath(), tm.getLiveImage("li"));
    }

    @Test
    public void shippedThemeLoadsFromAssets() throws Exception {
        File dir = new File(tmp.getRoot(), "livewallpaper");
        engine.loadThemeFromAssets(context, dir);
        ThemeManager tm = manager(engine);
        assertTrue(new File(dir, "theme.xml").exists());
        assertNotNull(tm.getPrimaryScene());
        assertNotNull(tm.getSecondaryScene());
        Map<?, ?> files = (Map<?, ?>) engine.getThemeData().get(2);
        assertTrue(files.size() > 0);
        for (Object entry : files.values()) {
            assertTrue(new File(((ThemeAudioDrawable) entry).getPath()).isFile());
        }
    }
}
