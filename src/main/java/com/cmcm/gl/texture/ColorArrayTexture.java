/*
 * Uploads a pixel array as a cube map via TextureManager.loadCubeMapInto, passing its context
 * along; prepare does this only while the state reports nothing loaded, so repeated calls do no
 * work.
 */
package com.cmcm.gl.texture;

import android.content.Context;

import com.cmcm.gl.engine.gles.GlTexture;

public class ColorArrayTexture extends RenewableTexture {

    private Context context;
    private int[] pixels;

    public ColorArrayTexture(Context context, int[] pixels) {
        super(LEVEL_MEDIUM, new GlTexture(0, true));

        this.context = context;
        this.pixels = pixels;
    }

    @Override
    public void prepare() {
        if (!getState().isLoaded()) {
            TextureManager.loadCubeMapInto(context, pixels, getState());
        }
    }

}
