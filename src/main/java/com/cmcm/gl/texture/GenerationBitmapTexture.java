/*
 * Keeps a GL texture in step with one bitmap. The first prepare uploads it if it is usable, and
 * later prepares re-upload it whenever Bitmap.getGenerationId shows the pixels changed. Subclasses
 * override onLoaded, called after the first upload, and onRecycle, called after each re-upload.
 */
package com.cmcm.gl.texture;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.gles.GlTexture;

public class GenerationBitmapTexture extends RenewableTexture {

    private Bitmap bitmap;
    private int generationId;

    public GenerationBitmapTexture(Bitmap bitmap) {
        super(LEVEL_MEDIUM, new GlTexture(0, true));
        setBitmap(bitmap);
    }
    
    private void updateSize(Bitmap bitmap) {
        setWidth(bitmap.getWidth());
        setHeight(bitmap.getHeight());
    }
    
    @Override
    public void prepare() {
        Bitmap bitmap = this.bitmap;
        if (state.getTextureId() != 0) {
            if (bitmap != null && bitmap.getGenerationId() != generationId && !bitmap.isRecycled()) {
                generationId = bitmap.getGenerationId();
                TextureManager.updateTextureWrap(state, bitmap, false);
                onRecycle();
            }
        } else if (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
            recordLoad(bitmap);
            TextureManager.updateTextureWrap(state, bitmap, false);
            generationId = bitmap.getGenerationId();
            onLoaded();
        }
        
    }
    
    
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        updateSize(bitmap);
    }
    
    public void onLoaded() {
        
    }
    
    public void onRecycle() {
        
    }

}
