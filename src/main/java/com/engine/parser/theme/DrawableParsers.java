package com.engine.parser.theme;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.engine.parser.function.ThemeHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.ParserConfig;
import theme_engine.ThemeXmlParser;

/**
 * Reads a theme folder: config.xml (the names of the theme's files) and the theme XML, whose model
 * tree goes to the host. The parsed data holds the config map at 0, the themeIcons section at 1
 * and the 3d_model files (textures, shaders, models by name) at 2.
 */
public final class DrawableParsers {
    /**
     * The assets folder holding the theme that ships with the app.
     */
    static final String ASSET_DIR = "livewallpaper";
    static final String CONFIG_FILE = "config.xml";
    /**
     * The folder being parsed; entry files are relative to it.
     */
    private static File themeDir;

    private DrawableParsers() {
    }

    /**
     * Copies the shipped theme from the assets into dir, where the parsers read files, and parses
     * it there.
     */
    public static SparseArray parseFromAssets(Context context, File dir, ThemeHost host) {
        try {
            // Runs on every call and overwrites files of the same name. Files in dir that the
            // assets lack are left in place.
            copyAssets(context.getAssets(), ASSET_DIR, dir);
        } catch (IOException e) {
            throw new IllegalStateException("cannot unpack the theme into " + dir, e);
        }
        return parseFromFile(dir, host);
    }

    private static void copyAssets(AssetManager assets, String path, File target) throws IOException {
        // list gives no names for a plain file, so a path with names is a folder and is copied
        // entry by entry.
        String[] names = assets.list(path);
        if (names != null && names.length > 0) {
            target.mkdirs();
            for (String name : names) {
                copyAssets(assets, path + "/" + name, new File(target, name));
            }
            return;
        }
        target.getParentFile().mkdirs();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assets.open(path);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            // Stops at the end of the stream, where read returns -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            // An error closing the copy fails the copy; one closing the asset is ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                out.close();
            }
        }
    }

    public static SparseArray parseFromFile(File dir, ThemeHost host) {
        // This is static, and parseNamespaced reads it for every src. It must be set before the
        // parsers run, and it holds the last folder parsed.
        themeDir = dir;
        String config = new File(dir, CONFIG_FILE).getPath();
        ThemeConfigParser configParser = new ThemeConfigParser();
        configParser.setResolver(new ResourceDrawableParser());
        ThemeIconParser iconParser = new ThemeIconParser();
        // Icon entries are read in whatever namespace their attributes use.
        iconParser.setResolver(new NamespacedDrawableParser(null));
        HashMap configs = configParser.getConfigs(config);
        // When getConfigs gives null, an empty map still goes to 0, which loadString casts without
        // a check.
        if (configs == null) {
            configs = new HashMap();
        }
        // The 3d_model entry must be a HashMap or absent. When it is absent, an empty map goes to
        // 2.
        HashMap files = (HashMap) configs.get(ThemeKeys.MODEL_3D);
        SparseArray data = new SparseArray();
        data.put(0, configs);
        data.put(1, iconParser.getConfig(config));
        data.put(2, files != null ? files : new HashMap());
        host.setTheme(new ThemeXmlParser(host.getScriptEngine(), new ParserConfig()).loadTheme(dir.getPath() + "/", null));
        return data;
    }

    /**
     * Decodes the named file of a category as an image drawn for the given density, scaled to the
     * screen's.
     */
    public static Bitmap loadBitmap(Context context, String category, String name, int dpi, SparseArray data) {
        String path = loadString(category, name, data);
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // BitmapFactory scales by target over source density. An image drawn for 320 dpi on a 480
        // dpi screen decodes 1.5 times larger, so 100 pixels become 150.
        options.inDensity = dpi;
        options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
        // decodeFile returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The file path of the named entry of a category, or null.
     */
    public static String loadString(String category, String name, SparseArray data) {
        Object group = ((HashMap) data.get(0)).get(category);
        Object entry = group instanceof HashMap ? ((HashMap) group).get(name) : null;
        return entry instanceof ThemeFileDrawable ? ((ThemeFileDrawable) entry).getPath() : null;
    }

    /**
     * An entry from its attributes in the given namespace: name, then src (a file of the theme
     * folder), or ref (a path outside it), and volume.
     */
    public static ThemeDrawable parseNamespaced(String namespace, String outerName, XmlPullParser parser) {
        String name = parser.getAttributeValue(namespace, "name");
        String src = parser.getAttributeValue(namespace, "src");
        String ref = parser.getAttributeValue(namespace, "ref");
        String volume = parser.getAttributeValue(namespace, "volume");
        // A missing volume means 1.0. A value that is not a number throws NumberFormatException.
        float level = volume != null ? Float.parseFloat(volume) : 1.0f;
        // src wins when both src and ref are given. With neither, only the name is kept.
        if (src != null) {
            return new ThemeFileDrawable(name, new File(themeDir, src).getPath(), level);
        }
        if (ref != null) {
            return new ThemeFileRef(name, ref, level);
        }
        return new ThemeDrawable(name);
    }

    /**
     * An entry read in the namespace the section's first element uses.
     */
    public static ThemeDrawable parseResource(String outerName, XmlPullParser parser) {
        return parseNamespaced(outerName, outerName, parser);
    }
}
