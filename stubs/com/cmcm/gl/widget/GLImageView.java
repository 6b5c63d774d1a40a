package com.cmcm.gl.widget;

import android.content.Context;

import com.cmcm.gl.view.GLView;

/**
 * Stand-in for the host GL view toolkit's image view, not part of this project: only the member
 * the draw-assist code calls (the colour of the view's PorterDuff colour filter).
 */
public class GLImageView extends GLView {
    protected int colorFilterColor;

    public GLImageView(Context context) {
        super(context);
    }

    public int getColorFilterColor() {
        return colorFilterColor;
    }
}
