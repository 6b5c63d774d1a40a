/*
 * One-shot upload of a bitmap into its GlTexture. setBitmap stores the bitmap and sets the state
 * size at once; the next prepare uploads it and drops the reference, and later prepares do nothing
 * until another bitmap is set.
 */
package com.cmcm.gl.texture;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.gles.GlTexture;

public class BitmapTexture extends BaseTexture {

    private int width;
    private int height;
    private Bitmap bitmap;
    
    public BitmapTexture() {
    }
    
    public BitmapTexture(GlTexture state) {
        super(state);
    }
    
    private void updateSize() {
        state.setSize(bitmap.getWidth(), bitmap.getHeight());
    }
    
    @Override
    public void prepare() {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        
        // width and height remember the last uploaded size. Starting at 0, the first bitmap of
        // nonzero size counts as changed, but release runs only if a texture is already allocated.
        if (width != bitmap.getWidth() || height != bitmap.getHeight()) {
            // change size
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            if (state.getTextureId() != 0) {
                TextureManager.release(state);
            }
        }
        
        TextureManager.updateTextureWrap(state, bitmap, true);
        bitmap = null;
        
        onRecycle();
    }
    
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        updateSize();
    }
    
    public boolean hasBitmap() {
        return bitmap != null;
    }
    
    public void onRecycle() {
        
    }

}
