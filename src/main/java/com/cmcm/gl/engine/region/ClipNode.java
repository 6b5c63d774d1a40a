package com.cmcm.gl.engine.region;

import android.graphics.RectF;

import java.util.ArrayList;

/**
 * One stencil level of a clipper: the clip rects written with its stencil ref. A drawable may join
 * only when its full (unclipped) bounds miss every rect already in the node, because it is drawn
 * wherever the stencil holds the node's ref.
 */
public class ClipNode {
    /**
     * The last ref an 8-bit stencil holds in the 1, 3, 7, ... series.
     */
    private static final int MAX_LEVEL = 255;

    /**
     * The stencil clip rects. They are stored in step with bounds, one entry in each per addRect.
     */
    private final ArrayList rects = new ArrayList();
    /**
     * The unclipped bounds that overlaps() tests. They can be larger than the matching entry in
     * rects.
     */
    private final ArrayList bounds = new ArrayList();
    private int level;

    public void setLevel(int level) {
        this.level = level;
    }

    public int getStencilRef() {
        return level;
    }

    public ArrayList getRects() {
        return rects;
    }

    public void clear() {
        rects.clear();
        bounds.clear();
    }

    /**
     * True when rect overlaps what the node already holds, so it cannot join.
     */
    public boolean overlaps(RectF rect) {
        for (int i = 0; i < bounds.size(); i++) {
            if (RectF.intersects((RectF) bounds.get(i), rect)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 0: the drawable joins this node; 1: it overlaps, try the next node; 2: it overlaps and no
     * further level fits in the stencil, so batching must stop.
     */
    public int classify(RectF local, RectF clip) {
        // The full bounds and the clip rect must both miss every stored bound, or the drawable is
        // not let in.
        if (!overlaps(local) && !overlaps(clip)) {
            return 0;
        }
        // A node at level 255 or above has no deeper level to hand the drawable to.
        return level >= MAX_LEVEL ? 2 : 1;
    }

    public void addRect(RectF clip) {
        addRect(clip, clip);
    }

    public void addRect(RectF local, RectF clip) {
        // Both rects are copied, so later changes to the caller's RectF objects do not move a
        // stored clip.
        rects.add(new RectF(clip));
        bounds.add(new RectF(local));
    }
}
