package com.cmcm.gl.d.weakmap;

import android.graphics.Bitmap;

import com.cmcm.gl.texture.GenerationBitmapTexture;

/**
 * One texture per Bitmap, held in a WeakMap so an entry goes away with its Bitmap key. The texture
 * re-uploads by itself when the Bitmap's generation id changes.
 */
public class TextureCache {
    private static final WeakMap textures = new WeakMap();

    /**
     * Synchronized, so two threads asking for the same Bitmap get one shared texture.
     */
    public static synchronized GenerationBitmapTexture getTexture(Bitmap bitmap) {
        GenerationBitmapTexture texture = (GenerationBitmapTexture) textures.get(bitmap);
        // Both a Bitmap never seen and an entry dropped with its key get a new texture.
        if (texture == null) {
            texture = new GenerationBitmapTexture(bitmap);
            textures.put(bitmap, texture);
        }
        return texture;
    }
}
