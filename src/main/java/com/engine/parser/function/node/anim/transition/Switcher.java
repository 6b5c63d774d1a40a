package com.engine.parser.function.node.anim.transition;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import com.cmcm.gl.engine.gles.GlTexture;
import com.cmcm.gl.engine.matrix.Matrices;
import com.cmcm.gl.engine.scene.object3d.ObjectGroup;
import com.cmcm.gl.engine.wallpaper.display.ScreenSize;
import com.cmcm.gl.scene.object3d.PlaneObject;
import com.cmcm.gl.texture.TextureManager;
import com.engine.parser.anim.scale.Animator;
import com.engine.parser.node.SwitchNode;

/**
 * The ImageSwitch slideshow: shows the registry's images one after another on screen-sized planes,
 * each moved by a transition animator for SLIDE_MS, and cross-fades into the next one. Before
 * each switch the owner runs its onPreSwitch script, which picks the next transition.
 */
public class Switcher extends ObjectGroup {
    static final long SLIDE_MS = 6000;
    static final long FADE_MS = 1000;
    private final PlaneObject[] planes = new PlaneObject[2];
    /**
     * There is one texture per plane, so the outgoing image stays loaded while the next one
     * decodes into the other.
     */
    private final GlTexture[] textures = {new GlTexture(0, true), new GlTexture(0, true)};
    private SwitchNode owner;
    private Animator animator;
    private Animator queued;
    private int current;
    /**
     * -1 means nothing is shown yet; update and draw do nothing until showFirst.
     */
    private int image = -1;
    private boolean switched;
    private long slideStart;

    public void setOwner(SwitchNode owner) {
        this.owner = owner;
    }

    public void play(Animator animator) {
        this.animator = animator;
    }

    public void queue(Animator animator) {
        this.queued = animator;
    }

    /**
     * Builds the two planes at the current screen size.
     */
    public void begin() {
        for (int i = 0; i < planes.length; i++) {
            if (planes[i] == null) {
                // Planes are built only once, so a later begin keeps their first screen size.
                planes[i] = new PlaneObject(ScreenSize.width, ScreenSize.height);
                planes[i].setTexture(textures[i]);
            }
        }
        slideStart = SystemClock.uptimeMillis();
    }

    public void showFirst() {
        image = 0;
        show();
    }

    /**
     * The queued transition, if any, replaces the current one, and the previous plane fades out.
     */
    public void showNext() {
        if (queued != null) {
            animator = queued;
            queued = null;
        }
        current = 1 - current;
        switched = true;
        // Wraps after the last image: with 3 images, index 2 goes back to 0. An empty registry
        // throws here.
        image = (image + 1) % TransitionRegistry.getInstance().size();
        show();
    }

    private void show() {
        PlaneObject plane = planes[current];
        Bitmap bitmap = BitmapFactory.decodeFile(TransitionRegistry.getInstance().getPath(image));
        // If decoding fails, the plane keeps the image its texture held before.
        if (bitmap != null) {
            TextureManager.updateTextureWrap(textures[current], bitmap, true);
        }
        if (animator != null) {
            animator.setup(plane);
        }
        slideStart = SystemClock.uptimeMillis();
    }

    /**
     * Moves the shown plane; once its time is up the owner picks the next transition and shows
     * the next image.
     */
    @Override
    public void update() {
        if (image < 0) {
            return;
        }
        // Example: 3000 ms into a slide gives 0.5, and from 6000 ms on it stays 1.
        float factor = Math.min((SystemClock.uptimeMillis() - slideStart) / (float) SLIDE_MS, 1f);
        if (animator != null) {
            animator.animate(planes[current], factor);
        }
        // The new plane fades in over the first FADE_MS. At 500 ms in, alpha is 127.5.
        planes[current].setAlpha(255f * Math.min((SystemClock.uptimeMillis() - slideStart) / (float) FADE_MS, 1f));
        if (factor >= 1f && TransitionRegistry.getInstance().size() > 1) {
            // The script runs first, so a transition it queues is taken by the next switch.
            if (owner.preListener != null) {
                owner.preListener.run();
            }
            owner.updateSwitch();
        }
    }

    /**
     * Draws the previous image under the one fading in.
     */
    @Override
    public void draw() {
        if (image < 0) {
            return;
        }
        Matrices.push();
        Matrices.apply(getAlpha(), getTransform());
        if (switched) {
            // The previous plane is drawn first so the one fading in blends over it.
            planes[1 - current].draw();
        }
        planes[current].draw();
        Matrices.pop();
    }
}
