package com.cmcm.gl.engine.effect.blur;

import static org.junit.Assert.assertEquals;

import com.cmcm.gl.d.render.FrameRunner;
import com.cmcm.gl.draw.assist.GlCalls;
import com.cmcm.gl.draw.transform.DrawTransform;
import com.cmcm.gl.engine.graphics.OffscreenSurface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A blur chain over a non-square offscreen target, set to a progress and drawn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlCalls.class)
public class BlurChainTest {

    @Test
    public void progressBlursInPassesAndCrossFadesNeighbours() {
        GlCalls.reset();
        // Built only for its setup; the instance is not kept.
        new FrameRunner(720, 1280);
        OffscreenSurface target = new OffscreenSurface();
        // 200 x 100, not square.
        target.init(200, 100);
        target.prepare();
        BlurChain chain = BlurChain.obtain();
        chain.setOwner(target);
        DrawTransform transform = new DrawTransform();
        transform.reset(null, 720, 1280);

        chain.setProgress(0.6f);
        chain.draw(transform);
        // Four passes of two blur draws each, then one cross-fade 0.4 of the way from pass 2 to 3.
        assertEquals(9, GlCalls.draws.size());
        assertEquals(0.4f, GlCalls.uniforms.get("lerp")[0], 1e-4f);
        // Framebuffers are counted since reset(). The check after the rebuild proves the rebuild
        // adds none.
        assertEquals(1 + 8, GlCalls.framebuffers);

        // Rebuilding for an unchanged target keeps the passes and their framebuffers.
        chain.markDirty();
        chain.setProgress(0.7f);
        assertEquals(1 + 8, GlCalls.framebuffers);
    }
}
