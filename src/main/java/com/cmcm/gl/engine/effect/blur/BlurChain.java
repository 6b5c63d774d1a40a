/*
 * Builds a chain of ever smaller blurred copies of an owner surface's buffer and draws a
 * cross-fade between two neighbouring levels for a progress value. Chains come from a shared pool
 * through obtain and go back through recycle, which releases every pass. setOwner must be called
 * before setProgress, because the first new progress value reads the owner's buffer to build the
 * passes and size the QuadDrawer that draws the picked textures.
 */
package com.cmcm.gl.engine.effect.blur;

import com.cmcm.gl.engine.util.display.DisplayUtil;
import com.cmcm.gl.draw.transform.DrawTransform;
import com.cmcm.gl.engine.graphics.OffscreenSurface;
import com.cmcm.gl.engine.graphics.FrameBuffer;
import com.cmcm.gl.engine.graphics.Resettable;

import java.util.ArrayList;

public class BlurChain implements Resettable {
    public static final int PASS_COUNT = 4;
    public static final int DEFAULT_RADIUS = 20;

    private OffscreenSurface owner;

    private ArrayList passes = new ArrayList<BlurEffect>();
    private int width = 0;
    private int height = 0;
    private int passCount = 0;
    private float radius = 0;

    /**
     * Tint at full progress: 6 * 20 = 120, passed to QuadDrawer as an integer.
     */
    private float maxTint = 6 * DEFAULT_RADIUS;

    private float progress = 0;
    private boolean dirty = true;
    private QuadDrawer blurBuffer;

    private static BlurChainPool pool = new BlurChainPool();

    BlurChain() {
        blurBuffer = new QuadDrawer();
    }

    /**
     * Rebuilds only when the source size, pass count or radius differ from the last build;
     * otherwise the existing passes are kept and nothing is blurred again. Pass 0 reads the source
     * texture and each later pass reads the previous pass's result.
     */
    private void rebuild(FrameBuffer source, int count, float radius) {

        if (this.width != source.getWidth()
                || this.height != source.getHeight()
                || count != passCount
                || this.radius != radius) {

            clearPasses();

            this.width = source.getWidth();
            this.height = source.getHeight();
            this.passCount = count;
            this.radius = radius;

            // With radius 20, four passes and density 2, ratio is 10, so a 1080x1920 source gives
            // passes of 108x192, 54x96, 36x64 and 27x48.
            float ratio = radius / count * DisplayUtil.density;

            // Each pass downsamples the previous pass's output further
            for (int i = 0; i < count; i++) {

                int srcWidth = (int) ((float) source.getWidth() / ratio / (i + 1));
                int srcHeight = (int) ((float) source.getHeight() / ratio / (i + 1));

                BlurEffect pass = new BlurEffect();
                passes.add(pass);

                if (i == 0) {
                    ((BlurEffect) passes.get(i)).blur(
                            source.getTextureId(), source.getWidth(), source.getHeight(),
                            srcWidth, srcHeight);
                } else {
                    FrameBuffer fb = ((BlurEffect) passes.get(i - 1)).getBuffer();
                    ((BlurEffect) passes.get(i)).blur(
                            fb.getTextureId(), fb.getWidth(), fb.getHeight(),
                            srcWidth, srcHeight);
                }

            }
        }
    }

    /**
     * Releases the passes and zeroes the state before pooling, so an obtained chain starts dirty
     * with no passes.
     */
    public static void recycle(BlurChain chain) {
        chain.reset();
        pool.release(chain);
    }

    public static BlurChain obtain() {
        return (BlurChain) pool.acquire();
    }

    private void clearPasses() {
        while (passes.size() > 0) {
            BlurEffect pass = (BlurEffect) passes.remove(0);
            pass.release();
        }
    }

    private void reset() {
        clearPasses();

        progress = 0;
        width = 0;
        height = 0;
        passCount = 0;
        radius = 0;

        dirty = true;
    }

    @Override
    public void clear() {
        reset();
    }

    /**
     * The link goes both ways: the surface is also given this chain through its own setOwner.
     */
    public void setOwner(OffscreenSurface owner) {
        this.owner = owner;
        this.owner.setOwner(this);
    }

    public void draw(DrawTransform parentTransform) {
        blurBuffer.draw(parentTransform);
    }

    /**
     * True while dirty even when the progress matches, although setProgress does nothing for an
     * unchanged value.
     */
    public boolean needsUpdate(float progress) {
        return this.progress != progress || dirty;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        if (this.progress != progress) {
            if (dirty) {
                rebuild(owner.getBuffer(), PASS_COUNT, DEFAULT_RADIUS);
                blurBuffer.resize(owner.getBuffer().getWidth(), owner.getBuffer().getHeight());
                dirty = false;
            }
            this.progress = progress;

            int count = passes.size();
            // At 1 or above, textureA is the second-to-last pass and textureB the last; alpha 1
            // makes the drawer show only the last pass, with the full tint of 120.
            if (progress >= 1) {
                blurBuffer.textureA = ((BlurEffect) passes.get(passes.size() - 2)).getTextureId();
                blurBuffer.textureB = ((BlurEffect) passes.get(passes.size() - 1)).getTextureId();
                blurBuffer.alpha = 1;
                blurBuffer.tint = (int) maxTint;
            } else {
                // Pick the two neighbouring passes and blend between them
                float step = 1f / count;
                // With four passes the step is 0.25, so progress 0.6 gives index 2 and lerpAlpha
                // of about 0.4, blending pass 1 into pass 2 with tint 72. Below 0.25 the unblurred
                // owner texture is textureA.
                int index = (int) (progress / step);
                float lerpAlpha = (progress % step) / step;
                blurBuffer.textureA = index == 0 ? owner.getBuffer().getTextureId() : ((BlurEffect) passes.get(index - 1)).getTextureId();
                blurBuffer.textureB = ((BlurEffect) passes.get(index)).getTextureId();

                blurBuffer.alpha = lerpAlpha;
                blurBuffer.tint = (int) (maxTint * progress);
            }
        }

    }

    public void markDirty() {
        dirty = true;
    }
}
