/*
 * Mirrors one bitmap into a GL texture. The first prepare uploads it when it is not recycled and
 * has nonzero size; later prepares re-upload only when its generation ID differs from the one
 * recorded at the last upload.
 */
package com.cmcm.gl.texture;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.gles.GlTexture;

public class ReloadableBitmapTexture extends RenewableTexture {
    private Bitmap bitmap;
    private int generationId;

    public ReloadableBitmapTexture(Bitmap bitmap) {
        super(RenewableTexture.LEVEL_MEDIUM, new GlTexture(0, true));
        this.setBitmap(bitmap);
    }


    @Override
    public void prepare() {
        Bitmap bitmap = this.bitmap;
        if (getState().getTextureId() != 0) {
            if (bitmap != null && bitmap.getGenerationId() != this.generationId && !bitmap.isRecycled()) {
                this.generationId = bitmap.getGenerationId();
                TextureManager.updateTextureWrap(getState(), bitmap, false);
            }
        } else if (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
            recordLoad(bitmap);
            TextureManager.updateTextureWrap(getState(), bitmap, false);
            this.generationId = bitmap.getGenerationId();
        }
    }

    /**
     * A null bitmap sets the reported size to 0x0 instead of reading a size from it.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (this.bitmap != null) {
            setWidth(bitmap.getWidth());
            setHeight(bitmap.getHeight());
            return;
        }
        setWidth(0);
        setHeight(0);
    }

    /**
     * Hands a loaded state to TextureManager.release; does nothing if nothing is loaded.
     */
    public void reloadIfNeeded() {
        if (getState().isLoaded()) {
            TextureManager.release(getState());
        }
    }
}
