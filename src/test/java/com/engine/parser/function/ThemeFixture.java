/*
 * Construction first prepares the static GL helpers and a FrameController. It writes theme.xml
 * only when a wallpaper body is given and writes the extra files given as name and content pairs.
 * It then builds a ThemeManager whose callback resolves names to paths in dir, answers every
 * bitmap request with a fresh 4x4 bitmap and runs posted work at once. "probe" is registered
 * before the theme is parsed and loaded, so init scripts can already reach it. frame() draws and
 * renders each scene and then updates the event dispatcher; layers() reads an effect's private
 * list by reflection.
 */
package com.engine.parser.function;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.matrix.Matrices;
import com.cmcm.gl.engine.scene.controller.FrameController;
import com.cmcm.gl.engine.wallpaper.display.ScreenSize;
import com.cmcm.gl.shader.ShaderPrograms;
import com.cmcm.gl.texture.RenewableTexture;
import com.engine.parser.theme.ThemeFileDrawable;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import theme_engine.ParserConfig;
import theme_engine.ThemeXmlParser;

/**
 * Test theme (or none, for the built-in scenes): writes the wallpaper and core models and the named resource files into dir, loads
 * them through ThemeXmlParser and ThemeManager, and records the bitmaps asked for and the scripts'
 * calls to "probe" as "method a,b".
 */
public class ThemeFixture {
    /**
     * Entries are built by the probe command below, with each argument rounded to a whole number.
     */
    public final List<String> calls = new ArrayList<>();
    /**
     * Names in the order loadBitmap was asked for them; duplicates are kept.
     */
    public final List<String> bitmaps = new ArrayList<>();
    public final ThemeManager tm;

    /**
     * files alternates a name and its text. A trailing name with no text is skipped because the
     * loop needs i + 1 to exist, so {"a.png","a","b.png","b"} gives two map entries.
     */
    public ThemeFixture(File dir, String wallpaper, String core, String... files) throws Exception {
        ShaderPrograms.createPrograms();
        Matrices.init();
        RenewableTexture.init();
        ScreenSize.setSize(1080, 1920);
        new FrameController(RuntimeEnvironment.getApplication());
        if (wallpaper != null) {
            // Each scene needs a child element to be built.
            write(dir, "theme.xml", "<Theme><Wallpaper name='wp'><Group name='g0'/>" + wallpaper
                    + "</Wallpaper><ElementEffectCore name='core'><Group name='g1'/>" + core + "</ElementEffectCore></Theme>");
        }
        HashMap<String, ThemeFileDrawable> map = new HashMap<>();
        for (int i = 0; i + 1 < files.length; i += 2) {
            map.put(files[i], new ThemeFileDrawable(files[i], write(dir, files[i], files[i + 1]), 1));
        }
        tm = new ThemeManager(RuntimeEnvironment.getApplication(), new ThemeCallback() {
            public String loadString(String category, String name) {
                // This returns the file's path in dir, not its contents.
                return new File(dir, name).getPath();
            }

            public Bitmap loadBitmap(String category, String name) {
                bitmaps.add(name);
                // Every request, whatever the name, gets a fresh 4x4 ARGB_8888 bitmap, so themes
                // need no real images.
                return Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            }

            public void post(Runnable r) {
                // Posted work runs at once on the caller's thread, so it has finished before post
                // returns.
                r.run();
            }
        });
        tm.setResourceMap(map);
        tm.getScriptEngine().getRegistry().register("probe", (key, args) -> {
            StringBuilder s = new StringBuilder(key);
            for (int i = 0; i < args.length; i++) {
                // Each float is rounded. The first argument follows a space and the rest follow
                // commas, so key "rv" with 0.9 gives "rv 1", and a call with no args records only
                // the key.
                s.append(i == 0 ? " " : ",").append(Math.round(args[i].floatValue));
            }
            calls.add(s.toString());
            return null;
        });
        if (wallpaper != null) {
            // The folder path is passed with a trailing separator.
            tm.setTheme(new ThemeXmlParser(tm.getScriptEngine(), new ParserConfig()).loadTheme(dir.getPath() + "/", null));
        }
        // Without a theme the built-in dock and light ball scenes are loaded.
        tm.load(wallpaper == null);
    }

    private static String write(File dir, String name, String text) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f.getPath();
    }

    /** One frame as ThemeEngine.onSurfaceChanged runs it. */
    public void frame() {
        FrameController.beginFrame();
        Matrices.update();
        // Only the primary scene is null-checked; the secondary scene is always drawn and
        // rendered.
        if (tm.getPrimaryScene() != null) {
            tm.getPrimaryScene().draw(null);
            tm.getPrimaryScene().render(1080, 1920, 0, null);
        }
        tm.getSecondaryScene().draw(null);
        tm.getSecondaryScene().render(1080, 1920, 0, 0, null);
        // The dispatcher update comes after both scenes have drawn, so the hooks that input fires
        // run at the end of the frame.
        tm.getEventDispatcher().update();
    }

    /** The layers an effect was given, in order. */
    public static List<?> layers(Object effect) throws Exception {
        Class<?> c = effect.getClass();
        // Starting from the effect's runtime class, this walks up to the first superclass in
        // com.engine.parser.effect, which is where the private "effects" list is read.
        while (!c.getPackage().getName().equals("com.engine.parser.effect")) {
            c = c.getSuperclass();
        }
        Field f = c.getDeclaredField("effects");
        f.setAccessible(true);
        return (List<?>) f.get(effect);
    }
}
