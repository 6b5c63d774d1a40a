/*
 * Checks RenderDebug's static overlay modes and per-frame counters; the overlay is read as the
 * first child of an engine's root layout.
 */
package com.cmcm.gl.d.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.cmcm.gl.engine.GLEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RenderDebugTest {
    /**
     * Built with null callbacks only to reach the root layout where overlay views appear as
     * children.
     */
    private final FrameLayout root = new GLEngine(RuntimeEnvironment.getApplication(), null, null, null).getRootLayout();

    @After
    public void tearDown() {
        RenderDebug.disable();
        // The mode and the enabled flag are both static, so both are reset for later tests.
        RenderDebug.debugMode = RenderDebug.MODE_OFF;
    }

    @Test
    public void volumeKeyCyclesTheOverlayModes() {
        RenderDebug.onKeyPress(25);
        assertEquals("ignored while disabled", RenderDebug.MODE_OFF, RenderDebug.debugMode);
        RenderDebug.enable();
        RenderDebug.onKeyPress(24);
        assertEquals("other keys ignored", RenderDebug.MODE_OFF, RenderDebug.debugMode);
        // Expected overlay child count after each press: modes 1 to 3 show one, while mode 4 and
        // the wrap back to 0 show none.
        int[] overlays = {1, 1, 1, 0, 0};
        for (int i = 0; i < overlays.length; i++) {
            RenderDebug.onKeyPress(25);
            // Five presses cycle through 1, 2, 3 and 4, then wrap to 0.
            assertEquals((i + 1) % 5, RenderDebug.debugMode);
            assertEquals("mode " + RenderDebug.debugMode, overlays[i], root.getChildCount());
        }
    }

    @Test
    public void countersResetPerFrameAndShowInTheOverlay() {
        RenderDebug.enable();
        RenderDebug.beginFrame();
        RenderDebug.countClip();
        RenderDebug.countClip();
        // One logged command shows up as draw: 1 in the overlay.
        RenderDebug.logCommand("op", 4, 4);
        RenderDebug.onKeyPress(25);
        RenderDebug.updateOverlay();
        String text = ((TextView) root.getChildAt(0)).getText().toString();
        assertTrue(text, text.contains("draw: 1") && text.contains("clip: 2") && text.contains("--texture--"));
        // Two more presses move from mode 1 to mode 3, whose text lacks the texture section.
        RenderDebug.onKeyPress(25);
        RenderDebug.onKeyPress(25);
        RenderDebug.updateOverlay();
        text = ((TextView) root.getChildAt(0)).getText().toString();
        assertTrue("stats text only", !text.contains("--texture--"));
        RenderDebug.beginFrame();
        assertEquals(0, RenderDebug.clipCount);
        // After disabling, clip counts are dropped but matrix counts still accumulate.
        RenderDebug.disable();
        RenderDebug.countClip();
        RenderDebug.countMatrix();
        assertEquals("clips count only while enabled", 0, RenderDebug.clipCount);
        assertEquals("matrices always count", 1, RenderDebug.matrixCount);
    }
}
