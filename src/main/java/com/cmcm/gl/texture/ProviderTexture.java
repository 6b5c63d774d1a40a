package com.cmcm.gl.texture;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.gles.GlTexture;

/**
 * Texture that gets a bitmap from a provider object. A new texture is loaded
 * only if no texture is loaded yet or the provider (not bitmap) has changed
 * since last load.
 * <p>
 * This texture is Renewable which means it can re-load the texture if it needs
 * to dynamically change background content.
 */
public class ProviderTexture extends RenewableTexture {

    private BitmapSupplier provider = null;
    private BitmapSupplier lastProvider = null;

    private boolean recycleAfterUpload;

    public ProviderTexture() {
        super(RenewableTexture.LEVEL_MEDIUM, new GlTexture(0, true));
    }

    public ProviderTexture(boolean recycleAfterUpload) {
        super(RenewableTexture.LEVEL_MEDIUM, new GlTexture(0, true));
        this.recycleAfterUpload = recycleAfterUpload;
    }

    @Override
    public void prepare() {
        if (provider == null) {
            return;
        }
        // An upload happens when nothing is allocated or the provider object has been replaced;
        // changed bitmap contents from the same provider are not detected.
        if (getState().getTextureId() == 0 || (lastProvider != provider)) {
            Bitmap bitmap = provider.getBitmap();
            if (bitmap != null) {
                TextureManager.updateTexture(getState(), bitmap);
                if (recycleAfterUpload) {
                    bitmap.recycle();
                }
                // The provider is recorded only after a successful upload, so a null bitmap is
                // retried on the next prepare.
                lastProvider = provider;
            }
        }
    }

    public void setProvider(BitmapSupplier provider) {
        this.provider = provider;
    }
}
