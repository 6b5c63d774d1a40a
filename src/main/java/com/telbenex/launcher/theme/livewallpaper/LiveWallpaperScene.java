/*
 * Scene group for the live wallpaper that, in preview mode, shows a rotating placeholder until the
 * theme engine is ready. The constructor calls loadResources, which builds the placeholder only
 * when preview is on and the engine is not loaded, then posts EngineLoadTask; that task loads the
 * engine and calls refreshScene, which queues SceneRefreshTask on the FrameController to remove
 * the placeholder children. Surface creation is passed on to the ThemeEngine singleton.
 */
package com.telbenex.launcher.theme.livewallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.TypedValue;

import com.cmcm.gl.engine.wallpaper.display.ScreenSize;
import com.cmcm.gl.engine.scene.controller.FrameController;
import com.cmcm.gl.engine.scene.object3d.ObjectGroup;
import com.cmcm.gl.scene.object3d.PlaneObject;
import com.cmcm.gl.texture.AsyncBitmapTexture;
import com.engine.parser.function.ThemeEngine;
import com.engine.parser.script.model.element.plane.SpritePlane;
import com.telbenex.launcher.cmbase.utils.ThreadManager;
import com.telbenex.launcher.theme.MainApplication;

import live.wallpaper.colorful.galaxy.R;

public class LiveWallpaperScene extends ObjectGroup {
    private static final boolean debug = false;
    private static final String liveWallpaperDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + "/livewallpaper");
    PlaneObject backgroundLayer;
    /**
     * Placeholder plane; it is null unless buildScene ran while the engine was unloaded.
     */
    SpritePlane sprite;
    boolean showPreview;

    public LiveWallpaperScene(Context context, boolean showPreview) {
        // Must be assigned before loadResources, which reads it to decide whether to build the
        // placeholder.
        this.showPreview = showPreview;
        loadResources(context);
    }

    private void buildScene() {
        if (!ThemeEngine.getInstance().isLoaded()) {
            this.backgroundLayer = new PlaneObject(MainApplication.getInstance().getResources().getDisplayMetrics().widthPixels, MainApplication.getInstance().getResources().getDisplayMetrics().heightPixels);
            this.backgroundLayer.setTexture(new AsyncBitmapTexture(new BackgroundBitmapProvider(this)));
            addChild(this.backgroundLayer);
            this.backgroundLayer.invalidate();
            Bitmap bitmap = BitmapFactory.decodeResource(MainApplication.getInstance().getResources(), R.drawable.eng_res_depth_map);
            // Places the sprite at 314dp minus the gap between half the screen and half the
            // bitmap, both halves in integer math; e.g. a 1920px screen at density 3 with a 600px
            // bitmap gives 942 - (960 - 300) = 282.
            float offsetY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 314.0f, MainApplication.getInstance().getResources().getDisplayMetrics()) - (MainApplication.getInstance().getResources().getDisplayMetrics().heightPixels / 2 - bitmap.getHeight() / 2);
            this.sprite = new SpritePlane(bitmap.getWidth(), bitmap.getHeight());
            this.sprite.getPosition().y = offsetY;
            this.sprite.setTexture(new AsyncBitmapTexture(new SpriteBitmapProvider(this)));
            this.sprite.setAnimator(new RotationAnimation(-360.0f, offsetY));
            addChild(this.sprite);
            this.sprite.setRepeatCount(-1);
            this.sprite.setDuration(1000);
            this.sprite.start();
        }
    }

    /**
     * Only queues the removal on the FrameController, so the children are removed when that
     * controller runs its events, not on the calling thread.
     */
    final synchronized void refreshScene() {
        FrameController.getInstance().queueEvent(new SceneRefreshTask(this));
    }

    @Override
    public void onSurfaceCreated() {
        super.onSurfaceCreated();
        // Draws the loaded scenes once with no shape and pushes the new surface size to the
        // engine before redrawing.
        ThemeEngine.getInstance().dispatchDraw(null);
        ThemeEngine.getInstance().onSurfaceChanged(ScreenSize.width, ScreenSize.height);
        invalidate();
    }

    public void loadResources(Context context) {
        if (this.showPreview) {
            buildScene();
        }
        ThreadManager.post(6, new EngineLoadTask(this, context));
    }

    public void pauseEngine() {
        ThemeEngine.getInstance().release();
    }
}
