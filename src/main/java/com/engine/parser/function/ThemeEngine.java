/*
 * Process-wide singleton that loads a theme from assets or files, owns the resulting ThemeHost,
 * and forwards rendering, drawing, visibility and release to it. A load installs the matching
 * callback, creates the host, parses the directory into themeData, hands the host its resource
 * map, loads the scenes and then reapplies the last visibility. Render and draw calls do nothing
 * until a host with scenes exists.
 */
package com.engine.parser.function;

import android.content.Context;
import android.util.SparseArray;

import com.cmcm.gl.scene.object3d.Object3d;
import com.engine.parser.script.functions.ProductIdFunction;
import com.engine.parser.theme.DrawableParsers;

import java.io.File;
import java.util.HashMap;

/**
 * 分别从assets和file类型的文件加载主题
 */
public class ThemeEngine {
    private static ThemeEngine instance;
    private ThemeHost manager;
    /**
     * Package-private so AssetCallback and FileCallback can read it; null before the first load
     * and after release.
     */
    SparseArray themeData;
    private boolean loaded = false;
    private boolean visible;
    private ThemeCallback callback;

    private ThemeEngine() {
    }

    /**
     * 得到文件引擎的实例
     */
    public static ThemeEngine getInstance() {
        if (instance == null) {
            instance = new ThemeEngine();
        }
        return instance;
    }

    /**
     * Sets the product id that scripts read through "getProductId".
     */
    public void setProduct(int productId) {
        ProductIdFunction.setProductId(productId);
    }

    public void renderPrimaryScene(int width, int height) {
        if (manager != null && manager.getPrimaryScene() != null) {
            manager.getPrimaryScene().render(width, height, 0, null);
        }
    }

    public void dispatchDraw(Object3d shape) {
        // 分发绘制
        if (manager != null) {
            if (manager.getPrimaryScene() != null) {
                manager.getPrimaryScene().draw(shape);
            }
            if (manager.getSecondaryScene() != null) {
                manager.getSecondaryScene().draw(shape);
            }
        }
    }

    public void loadThemeFromAssets(Context context, File dir) {
        callback = new AssetCallback(this, context);

        manager = new ThemeHost(context, callback);
        // 解析 dir 目录下的文件内容
        themeData = DrawableParsers.parseFromAssets(context, dir, manager);

        // With force false, ThemeManager.load builds scenes only from a theme model already set on
        // the host; otherwise it builds none.
        manager.setResourceMap((HashMap) themeData.get(2));
        manager.load(false);
        loaded = true;
        // Applies the visibility stored before loading, now that loaded is true, so sensors resume
        // or pause to match it.
        setVisible(visible);
    }

    /**
     * Same sequence as loadThemeFromAssets, but with FileCallback and parseFromFile, which takes
     * no Context.
     */
    public void loadThemeFromFile(Context context, File dir) {
        callback = new FileCallback(this, context);
        manager = new ThemeHost(context, callback);
        themeData = DrawableParsers.parseFromFile(dir, manager);
        manager.setResourceMap((HashMap) themeData.get(2));
        manager.load(false);
        loaded = true;
        setVisible(visible);
    }

    public void renderSecondaryScene(int width, int height) {
        if (this.manager != null && this.manager.getSecondaryScene() != null) {
            this.manager.getSecondaryScene().render(width, height, 0.0f, 0.0f, null);
        }
    }

    /**
     * Renders both scenes at the surface size, then polls launcher events.
     */
    public void onSurfaceChanged(int width, int height) {
        renderPrimaryScene(width, height);
        renderSecondaryScene(width, height);
        if (this.manager != null) {
            this.manager.getEventDispatcher().update();
        }
    }


    public SparseArray getThemeData() {
        return this.themeData;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * themeData is dropped, so callbacks return null afterwards, and the host is released.
     */
    public void release() {
        if (this.manager != null) {
            this.manager.destroy();
        }
        // loaded is cleared so setVisible stops touching the released host; manager is kept, but
        // its scenes are now null, so render and draw calls skip them.
        this.themeData = null;
        loaded = false;
    }

    /**
     * Resumes the theme (its sensors) while the wallpaper is visible and pauses it while hidden; a
     * theme loaded later starts in the state last set.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (loaded) {
            if (visible) {
                manager.onResume();
            } else {
                manager.onPause();
            }
        }
    }
}
