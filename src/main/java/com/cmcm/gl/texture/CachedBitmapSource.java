package com.cmcm.gl.texture;

import android.graphics.Bitmap;

/**
 * Keeps the bitmap handed over by its {@link BitmapLoader} until
 * {@link #release()} is called. Requesting the bitmap again after a release
 * asks the loader to load it once more.
 */
public class CachedBitmapSource extends BitmapSource {

    private Bitmap bitmap = null;
    private boolean loading = false;
    private BitmapLoader loader;

    @Override
    public Bitmap getBitmap() {
        // The lock pairs this with setBitmap, which a loader may call from another thread.
        synchronized (this) {
            if (bitmap != null) {
                return bitmap;
            }
            // The loading flag ensures that load is requested only once until setBitmap delivers a
            // result; until then null is returned. It is set before load, so a loader that calls
            // setBitmap within load clears it again.
            if (!loading) {
                if (loader != null) {
                    loading = true;
                    loader.load();
                }
            }
            
            return bitmap;
        }
    }
    
    public void setBitmap(Bitmap bitmap) {
        synchronized (this) {
            loading = false;
            this.bitmap = bitmap;
        }
    }
    
    public void setLoader(BitmapLoader loader) {
        this.loader = loader;
    }
    
    @Override
    public void release() {
        synchronized (this) {
            bitmap = null;
        }
    }

}
