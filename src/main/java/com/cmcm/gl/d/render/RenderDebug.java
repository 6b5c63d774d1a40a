/*
 * Collects per-frame debug counters and timings and shows them in a text overlay on the root
 * layout. All state is static. beginFrame, called from GLRenderer.onDrawFrame, resets the
 * per-frame counters, and the count and log methods add to them during the frame. markGlEnd and
 * endFrame take the timings, and in icon-grid mode endFrame also draws the frame's textures.
 * updateOverlay, called from GLRenderer.draw, turns the counters into overlay text, while
 * onKeyPress cycles debugMode, which picks what the overlay shows.
 */
package com.cmcm.gl.d.render;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.common.GLStats;
import com.cmcm.gl.log.GlLog;
import com.cmcm.gl.draw.assist.AssistColorShape;
import com.cmcm.gl.draw.assist.TextureDrawer;
import com.cmcm.gl.texture.TextureManager;

import java.util.ArrayList;

public class RenderDebug {
    private static boolean enabled = false;
    private static boolean logViews = false;
    private static boolean logCommands = false;
    /**
     * When set, the GLStats summary is added to the overlay text in modes 1 and 2.
     */
    private static boolean showGcStats = true;
    public static int renderNodeCount = 0;
    public static int drawCount = 0;
    public static int viewCount = 0;
    public static int object3dCount = 0;
    public static int clipCount = 0;
    public static int matrixCount = 0;
    public static int vMatrixCount = 0;
    public static int sMatrixCount = 0;
    public static int areaCount = 0;
    public static int twoSideCount = 0;
    public static int cclipCount = 0;
    /**
     * The six context counters from here on are never reset in this class and are shown only by
     * gcText.
     */
    public static int displayListCount = 0;
    public static int modelContextCount = 0;
    public static int npContextCount = 0;
    public static int clipContextCount = 0;
    public static int commandContextCount = 0;
    public static int rnContextCount = 0;
    private static FrameLayout.LayoutParams overlayParams;
    private static TextView overlayView;
    private static ArrayList viewLog = new ArrayList();
    private static ArrayList commandLog = new ArrayList();
    /**
     * Texture ids used this frame. They are collected only in icon-grid mode, and endFrame draws
     * and clears them.
     */
    private static ArrayList pendingTextureIds = new ArrayList();
    private static ArrayList spareList = new ArrayList();
    public static long totalFrameTime;
    public static long glTime;
    private static long lastFrameStartMs;
    private static long lastGlEndMs;
    private static long uiStartMs;
    public static final int MODE_OFF = 0;
    public static final int MODE_ICON_GRID = 1;
    public static final int MODE_SECONDARY = 2;
    public static final int MODE_STATS_TEXT = 3;
    public static final int MODE_HIDDEN = 4;
    public static int debugMode = MODE_OFF;

    public static void onKeyPress(int keyCode) {
        if (!enabled) {
            return;
        }
        // Only key code 25 advances the mode. Any other key is ignored, and so is every key while
        // debugging is disabled.
        if (keyCode != 25) {
            return;
        }
        // Each press cycles to the next debug mode
        ++debugMode;
        // The mode cycles 0, 1, 2, 3, 4 and back to 0.
        if (debugMode > 4) {
            debugMode = 0;
        }

        // Modes 1 to 3 show the overlay; MODE_OFF and MODE_HIDDEN remove it.
        if (debugMode != MODE_HIDDEN && debugMode != MODE_OFF) {
            showOverlay();
        } else {
            hideOverlay();
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void enable() {
        if (!enabled) {
            enabled = true;
            // The overlay view is built on the first enable and reused after any later disable and
            // enable, keeping its last text.
            if (overlayView == null) {
                overlayView = new TextView(GLEngine.getInstance().getContext());
                overlayParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                overlayParams.bottomMargin = 250;
                overlayParams.gravity = Gravity.BOTTOM;
                overlayView.setText("Debug Test");
                overlayView.setSingleLine(false);
                overlayView.setBackgroundColor(0xCC000000);
                overlayView.setTextSize(7);
            }
        }
    }

    public static void disable() {
        if (enabled) {
            enabled = false;
            // debugMode is left unchanged, so re-enabling keeps the mode, but the overlay
            // reappears only on the next key press.
            hideOverlay();
        }
    }

    public static void beginFrame() {
        if (enabled) {
            resetCounters();
            lastFrameStartMs = System.currentTimeMillis();
        }
    }

    public static void markGlEnd() {
        if (enabled) {
            lastGlEndMs = System.currentTimeMillis();
        }
    }

    public static void endFrame() {
        if (!enabled) return;

        // Measured from beginFrame at the start of the GL frame.
        totalFrameTime = System.currentTimeMillis() - lastFrameStartMs;
        // Measured from markGlEnd, which GLRenderer calls right after releasing the UI thread, so
        // it covers only the tail of the GL frame.
        glTime = System.currentTimeMillis() - lastGlEndMs;
        logCounters();

        if (debugMode == MODE_ICON_GRID) {
            // Draws the textures used this frame as a grid of 15 per row
            int rows = pendingTextureIds.size() / 15;
            if (pendingTextureIds.size() % 15 != 0) rows += 1;

            AssistColorShape.drawQuad(0xdd000000, 0.0f, 100, 640, (float) (rows * 40 + 40) + 100);

            for (int i = 0; i < rows; ++i) {
                for (int j = 0; j < 15; ++j) {
                    int idx = i * 15 + j;
                    // Stops partway through the last row once every collected id has been drawn.
                    if (idx > pendingTextureIds.size() - 1) {
                        break;
                    }

                    // Column j is placed at j * 40 + 20 and row i at 100 + i * 40 + 20, so the
                    // cells step by 40 in both directions.
                    TextureDrawer.drawTexture(((Integer) pendingTextureIds.get(idx)).intValue(), 40, 40, j * 40 + 20, 100 + i * 40 + 20);
                }
            }
            pendingTextureIds.clear();
        }
    }

    public static void countClip() {
        if (!enabled) return;

        ++clipCount;
    }

    public static void countObject3d() {
        if (enabled) {
            ++object3dCount;
        }
    }

    public static void countArea() {
        if (enabled) {
            ++areaCount;
        }
    }

    public static void countTwoSide() {
        if (enabled) {
            ++twoSideCount;
        }
    }

    /**
     * The matrix counters and countView increment whether or not debugging is enabled, while
     * resetCounters runs only while it is enabled.
     */
    public static void countMatrix() {
        ++matrixCount;
    }

    public static void countVMatrix() {
        ++vMatrixCount;
    }

    public static void countSMatrix() {
        ++sMatrixCount;
    }

    public static void countView() {
        ++viewCount;
    }

    /**
     * Goes into the view log and counts as a draw.
     */
    public static void logView(String type) {
        if (enabled) {
            recordView(type);
            // drawCount grows even when logViews is off and recordView keeps nothing.
            ++drawCount;
        }
    }

    public static void logCommand(String type, int width, int height) {
        if (enabled) {
            recordCommand(type, width, height);
            ++drawCount;
        }
    }

    public static void logTextureCommand(String type, int texId, int width, int height) {
        if (enabled) {
            // Ids are collected only in icon-grid mode, the only mode whose endFrame draws and
            // clears them.
            if (debugMode == MODE_ICON_GRID) {
                pendingTextureIds.add(Integer.valueOf(texId));
            }
            // This goes through logCommand, so a texture draw also counts once in drawCount.
            logCommand(type, width, height);
        }
    }

    public static void markUiStart() {
        if (enabled) {
            uiStartMs = System.currentTimeMillis();
        }
    }

    public static void updateOverlay() {
        if (!enabled) return;

        // Modes 1 and 2 show the full text, including GLStats and texture-manager info. Mode 3
        // leaves those out, and any other mode keeps the last text in place.
        if (debugMode == MODE_ICON_GRID || debugMode == MODE_SECONDARY) {
            String result = "=========== CMEngine version: 1.2.6.0 ===========";
            result += performanceText();
            result += drawText();
            result += gcText();

            if (showGcStats) {
                result += GLStats.getSummary();
            }
            result += TextureManager.getDebugInfo();
            overlayView.setText(result);
        } else if (debugMode == MODE_STATS_TEXT) {
            String result = "=========== CMEngine version: 1.2.6.0 ===========";
            result += performanceText();
            result += drawText();
            result += gcText();
            overlayView.setText(result);
        }
    }

    public static String performanceText() {
        String result = "--performance--" + "\n";
        result += "  fps:" + GLRenderer.roundedFps;
        // uiTime is the time since markUiStart at the start of the latest draw, measured when this
        // text is built.
        result += "  totalTime:" + totalFrameTime + "  glTime:" + glTime + "  uiTime:" + (System.currentTimeMillis() - uiStartMs) + "\n";
        return result;
    }

    public static String gcText() {
        String result = "--gc--" + "\n";
        result += "  displayList:" + displayListCount + "  modelContext:" + modelContextCount + "  npContext:" + npContextCount + "  clipContext:" + clipContextCount + "  commandContext:" + commandContextCount + "  rnContext:" + rnContextCount + "\n";
        return result;
    }

    private static void showOverlay() {
        // Removing the view first means it is never added while it still has a parent, which
        // addView does not allow.
        hideOverlay();
        ((FrameLayout) GLEngine.getInstance().getRootLayout()).addView(overlayView, overlayParams);
    }

    private static void hideOverlay() {
        if (overlayView != null && overlayView.getParent() != null) {
            ((FrameLayout) overlayView.getParent()).removeView(overlayView);
        }
    }

    /**
     * Prints one line per distinct type for the current frame, and only when the matching flag is
     * set.
     */
    private static void logCounters() {
        if (logViews) {
            for (int i = 0; i < viewLog.size(); ++i) {
                LogEntry entry = (LogEntry) viewLog.get(i);
                GlLog.log("GLRendererCounter", "---Type View:" + entry.name + "  times:" + entry.count);
            }
        }

        if (logCommands) {
            for (int i = 0; i < commandLog.size(); ++i) {
                LogEntry entry = (LogEntry) commandLog.get(i);
                GlLog.log("GLRendererCounter", "---Type Command:" + entry.name + "  times:" + entry.count + "  log:" + entry.log);
            }
        }
    }

    private static void resetCounters() {
        areaCount = 0;
        renderNodeCount = 0;
        drawCount = 0;
        viewCount = 0;
        object3dCount = 0;
        clipCount = 0;
        cclipCount = 0;
        twoSideCount = 0;
        matrixCount = 0;
        vMatrixCount = 0;
        sMatrixCount = 0;

        // Entries go back to the pool before the lists are cleared; clearing first would drop the
        // only references to them.
        for (int i = 0; i < viewLog.size(); ++i) {
            LogEntry.recycle((LogEntry) viewLog.get(i));
        }
        for (int i = 0; i < commandLog.size(); ++i) {
            LogEntry.recycle((LogEntry) commandLog.get(i));
        }
        viewLog.clear();
        commandLog.clear();
    }

    private static void recordView(String type) {
        if (logViews) {
            for (int i = 0; i < viewLog.size(); ++i) {
                LogEntry entry = (LogEntry) viewLog.get(i);
                // A linear search by name means a repeated type only raises its count, so each
                // type appears once per frame.
                if (entry.name.equals(type)) {
                    ++entry.count;
                    return;
                }
            }

            LogEntry entry = LogEntry.obtain();
            entry.name = type;
            entry.count = 1;
            viewLog.add(entry);
        }
    }

    private static void recordCommand(String type, int width, int height) {
        if (logCommands) {
            for (int i = 0; i < commandLog.size(); ++i) {
                LogEntry entry = (LogEntry) commandLog.get(i);
                if (entry.name.equals(type)) {
                    ++entry.count;
                    // Each repeat appends its size, so log grows by one width-and-height segment
                    // per command of that type in the frame.
                    entry.log += "w:" + width + " h:" + height + "   ";
                    return;
                }
            }

            LogEntry entry = LogEntry.obtain();
            entry.name = type;
            entry.count = 1;
            entry.log = "w:" + width + " h:" + height + "   ";
            commandLog.add(entry);
        }
    }

    private static String drawText() {
        String result = "--draw--" + "\n";
        result += "  draw counter rn: " + renderNodeCount + "  draw: " + drawCount + "  3dobj: " + object3dCount + "  area: " + areaCount + "  2side: " + twoSideCount + "   matrix: " + matrixCount + "  smatrix: " + sMatrixCount + "  vmatrix: " + vMatrixCount + " \n";
        result += "  clip: " + clipCount + "  cclip: " + cclipCount + " \n";
        return result;
    }
}
