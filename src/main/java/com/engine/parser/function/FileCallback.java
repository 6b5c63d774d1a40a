/*
 * Answers bitmap and string requests for a theme loaded by ThemeEngine.loadThemeFromFile, reading
 * from the engine's current themeData through DrawableParsers, and queues posted runnables on
 * FrameController. Its code matches AssetCallback; only the loader that installs it differs.
 */
package com.engine.parser.function;

import android.content.Context;
import android.graphics.Bitmap;

import com.cmcm.gl.engine.scene.controller.FrameController;
import com.engine.parser.theme.DrawableParsers;

class FileCallback implements ThemeCallback {
    final ThemeEngine engine;
    final Context context;
    FileCallback(ThemeEngine engine, Context context) {
        this.engine = engine;
        this.context = context;
    }

    @Override
    public Bitmap loadBitmap(String category, String name) {
        // Null after ThemeEngine.release, so both loaders then return null.
        if (engine.themeData != null) {
            return DrawableParsers.loadBitmap(context, category, name, 320, engine.themeData);
        }
        return null;
    }

    @Override
    public void post(Runnable r) {
        // Runs on the GL thread with the engine's other events.
        FrameController.getInstance().queueEvent(r);
    }

    @Override
    public String loadString(String category, String name) {
        if (engine.themeData != null) {
            return DrawableParsers.loadString(category, name, engine.themeData);
        }
        return null;
    }
}
