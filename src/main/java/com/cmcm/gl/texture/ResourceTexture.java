/*
 * Texture decoded from an Android resource ID through ResourceBitmapDecoder. get shares one live
 * instance per resource ID through a map of weak references, so instances no longer held elsewhere
 * can be collected and their map entries are dropped on later calls. Until prepare runs, the size
 * comes from a bounds-only decode; prepare decodes the full bitmap, uploads it and recycles the
 * decoded copy.
 */
package com.cmcm.gl.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cmcm.gl.engine.gles.GlTexture;
import com.cmcm.gl.engine.resource.bitmap.ResourceBitmapDecoder;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ResourceTexture extends RenewableTexture {

    private static String TAG = "ResourceTexture";
    
    /**
     * Keyed by resource ID; values are WeakReferences registered with referenceQueue.
     */
    private static HashMap referenceCache = new HashMap();
    private static ReferenceQueue referenceQueue = new ReferenceQueue();
    
    private final Context context;
    private int loadedResId = 0;
    private int resId = 0;

    private boolean keepBitmap = false;
    
    public static ResourceTexture get(Context context, int resourceId) {
        return get(context, resourceId, false);
    }
    
    public static ResourceTexture get(Context context, int resourceId, boolean loadNow) {
        ResourceTexture texture = null;

        WeakReference reference = (WeakReference)referenceCache.get(resourceId);
        if (reference != null) {
            texture = (ResourceTexture)reference.get();
        }

        // On a cache hit the given context and loadNow are not used; the existing instance is
        // returned as is.
        if (texture == null) {
            texture = new ResourceTexture(context, resourceId, loadNow);
            reference = new WeakReference(texture, referenceQueue);
            
            referenceCache.put(resourceId, reference);
        }

        // drop cache entries whose textures have been collected
        Reference t = null;
        while ((t = referenceQueue.poll()) != null) {
            referenceCache.values().remove(t);
        }
        
        return texture;
    }

    public ResourceTexture(Context context, int resId) {
        this(context, resId, false);
    }

    public ResourceTexture(Context context, int resId, boolean loadNow) {
        super(RenewableTexture.LEVEL_MEDIUM, new GlTexture(0, true));
        
        this.resId = resId;
        this.context = context;
        if (this.resId != 0) {
            // loadNow uploads immediately, which throws unless the constructor runs on the render
            // thread.
            if (loadNow) {
                prepareNow();
            }
            else {
                
                BitmapFactory.Options options = ResourceBitmapDecoder.decodeBounds(this.context, this.resId);
                setHeight(options.outHeight);
                setWidth(options.outWidth);
            }
        }
    }

    @Override
    public void prepare() {
        // Skips the decode only when a texture is loaded and it came from the current resId.
        if (getState().isLoaded()) {
            // texture is still valid
            if (loadedResId == resId) {
                return;
            }
        }
        
        Bitmap bmp = ResourceBitmapDecoder.decode(this.context, this.resId);
        
        // keepBitmap is passed through to updateTextureFull; the size is then read back from the
        // state.
        TextureManager.updateTextureFull(getState(), bmp, false, keepBitmap);
        bmp.recycle();
        
        loadedResId = resId;
        setHeight(getState().getHeight());
        setWidth(getState().getWidth());
    }
    
    public void setKeepBitmap (boolean save) {
        keepBitmap = save;
    }
}
