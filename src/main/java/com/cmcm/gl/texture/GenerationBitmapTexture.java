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
        Bitmap bitmap1 = bitmap;
        // With a texture already allocated, the bitmap is uploaded again only when its generation
        // id has changed since the last upload.
        if (state.getTextureId() != 0) {
            if (bitmap1 != null && bitmap1.getGenerationId() != generationId && !bitmap1.isRecycled()) {
                generationId = bitmap1.getGenerationId();
                TextureManager.updateTextureWrap(state, bitmap1, false);
                onRecycle();
            }
        } else if (bitmap1 != null && !bitmap1.isRecycled() && bitmap1.getWidth() != 0 && bitmap1.getHeight() != 0) {
            recordLoad(bitmap1);
            TextureManager.updateTextureWrap(state, bitmap1, false);
            generationId = bitmap1.getGenerationId();
            onLoaded();
        }
        
    }
    
    
    /**
     * A null bitmap throws here, because updateSize reads its dimensions.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        updateSize(bitmap);
    }
    
    public void onLoaded() {
        
    }
    
    public void onRecycle() {
        
    }

}
