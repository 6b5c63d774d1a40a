package com.cmcm.gl.engine.cache;

import android.graphics.Bitmap;

import com.cmcm.gl.texture.GenerationBitmapTexture;

/**
 * A line of text rasterised into a texture. offsetY is the distance from the bitmap's top down to
 * the baseline; baked marks text whose colours are baked into the bitmap (a paint with a shader
 * or colour filter), which is drawn without tinting by the paint.
 */
public class TextEntry extends GenerationBitmapTexture {
    public float offsetY;
    public boolean baked;

    /**
     * Package-private, so entries are made only by code in the cache package.
     */
    TextEntry(Bitmap bitmap, float offsetY, boolean baked) {
        super(bitmap);
        this.offsetY = offsetY;
        this.baked = baked;
    }
}
