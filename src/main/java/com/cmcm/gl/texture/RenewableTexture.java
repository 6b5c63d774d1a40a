/*
 * Shared base for textures whose estimated memory is tracked in static state across all instances.
 * init must run before any instance is built, since each constructor registers itself in
 * textureCache. onBind stamps lastUsedTime with the renderer's pending batch count, and onUnbind
 * adds the change in width times height times 4 bytes to currentSize. collectGarbage then releases
 * the least recently bound textures once that total reaches maxSize.
 */
package com.cmcm.gl.texture;

import android.graphics.Bitmap;
import android.util.Log;

import com.cmcm.gl.engine.collection.ValueListMap;
import com.cmcm.gl.engine.gles.GlTexture;
import com.cmcm.gl.d.render.GLRenderer;
import com.cmcm.gl.log.GlLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Texture whose memory use is tracked; the least recently used ones are
 * released by {@link #collectGarbage()} when the memory limit is reached.
 */
public abstract class RenewableTexture extends BaseTexture {

    public static ValueListMap textureCache;
    private static int currentSize;
    
    /**
     * Batch count of the last onBind; AgeComparator sorts on it, and collectGarbage skips textures
     * whose value equals the current batch.
     */
    int lastUsedTime;
    
    
    /**
     * Scratch list reused by collectGarbage; it is filled, sorted and cleared within one call.
     */
    public static ArrayList renewableList;
    public static AgeComparator ageComparator;
    
    public static final int LEVEL_HIGH = 3;
    public static final int LEVEL_MEDIUM = 2;
    public static final int LEVEL_LOW = 1;
    public static final int LEVEL_NONE = 0;

    /**
     * Limits in bytes: a 23 MB default ceiling and a 10 MB floor to free down to; maxSize drifts
     * above defaultMaxSize in 5 MB steps during frequent collections.
     */
    public static int defaultMaxSize = 23 * 1024 * 1024;
    public static int maxSize = defaultMaxSize;
    public static int minSize = 10 * 1024 * 1024;

    private int mode = 0;
    /**
     * Bytes this texture currently adds to currentSize, so a release subtracts exactly what was
     * counted.
     */
    private int textureBytes = 0;

    private int width = 0;
    private int height = 0;
    private int loadCount = 0;
    
    /**
     * Sets the memory threashold values for deleting textures
     *
     * @param max Maximum allowed size for textures (in megabytes)
     * @param min The minimum of texture memory to keep after a delete operation (in megabytes)
     */
    public static void setMemoryLimits (int max, int min) {
        // Ignored unless max exceeds min; defaultMaxSize follows maxSize so the adaptive shrink in
        // collectGarbage returns to the new value.
        if (max>min){
            maxSize = max*1024*1024;
            defaultMaxSize = maxSize;
            minSize = min*1024*1024;
        }
    }

    private static void log(String msg) {
        Log.w("dddd", "=======texture:     " +msg);
    }
    
    public static float bytesToMb(int bytes) {
        // Rounds to two decimals, e.g. 1,000,000 bytes gives 0.9537 MB, rounded to 0.95.
        return (float)Math.round(bytes / 1024f / 1024f * 100) / 100;
    }
    
    public RenewableTexture(int mode, GlTexture state) {
        super (state);
        setMode(mode);
    }

    private void setMode(int mode) {
        textureCache.put(this, state);
        this.mode = mode;
    }
    

    /**
     * Makes a descriptive string of the current status of the cache and GC mechanism.<br>
     * Line breaks are included.
     */
    public static String dumpStats() {
        return (
                "--renewable texture--\n" + 
                "  memory:" + getUsedMemoryMb() +
                "  maximum:" + getMaxMemoryMb() +
                "  count:" + textureCache.size());
                        
    }
    
	
    public static void init() {
        textureCache = new ValueListMap();
        renewableList = new ArrayList();
        ageComparator = new AgeComparator();
        
        currentSize = 0;
    }
    
    private static int lastGcTime;
    
    public static void collectGarbage() {
        
        // After more than 300 batches without a collection, a ceiling raised above the default
        // drops by 5 MB per call until it is back at defaultMaxSize.
        if (GLRenderer.getPendingBatchCount() - lastGcTime > 300 && maxSize != defaultMaxSize) {
            maxSize -= 5 * 1024 * 1024;
        }
        
        // Runs at most once per batch count value, and only when the tracked total has reached the
        // ceiling.
        if (currentSize >= maxSize && lastGcTime != GLRenderer.getPendingBatchCount()) {

            
            // Collections closer than 300 batches apart raise the ceiling by 5 MB, e.g.
            // collections at batches 100 and 250 lift 23 MB to 28 MB.
            if (GLRenderer.getPendingBatchCount() - lastGcTime < 300) {
                maxSize += 5 * 1024 * 1024;
            }
            
            lastGcTime = GLRenderer.getPendingBatchCount();
            int oldSize = currentSize;
            int oldTextureCacheSize = textureCache.size();
            
            log ("============ Start GC - currentSize:" + bytesToMb(currentSize) + "   maxSize:" + maxSize);
                
            
            

            // Build sorted list
            for (Map.Entry entry : (Set<Map.Entry>) textureCache.entrySet()) {
                renewableList.add(entry.getKey());
            }
            Collections.sort(renewableList, ageComparator);
            
            
            int deleteCount = 0;
            log("sortList size:" + renewableList.size());
            

            // Walks oldest first and stops once currentSize is at or below minSize, so eviction
            // frees down to the floor rather than just below maxSize.
            for (int i = 0; i < renewableList.size() && currentSize > minSize; i++) {
                
                RenewableTexture texture = (RenewableTexture)renewableList.get(i);
                if (texture == null) {
                    continue;
                }
                

                GlTexture state = texture.getState();
                // Unallocated textures and textures bound in the current batch are skipped.
                if (state.getTextureId() == 0 || texture.lastUsedTime == GLRenderer.getPendingBatchCount()) {
                    continue;
                }
                
                deleteCount++;
                
                
                // textureBytes is zeroed so a later onUnbind counts the full size again after a
                // reload.
                currentSize -= texture.textureBytes;
                texture.textureBytes = 0;
                
                
                TextureManager.release(state);
            }
            renewableList.clear();

            
            log("============ End GC - currentSize:" + bytesToMb(currentSize) + "   deleteCount:" + deleteCount + "   releaseSize:" + bytesToMb(oldSize - currentSize));
        }
    }
    
    public static int getCacheSize() {
        return textureCache.size();
    }
    
    /**
     * Returns the current (guessed) size of all textures
     */
    public static float getUsedMemoryMb() {
        return bytesToMb(currentSize);
    }
    
    /**
     * Returns the maximum allowed memory for all textures
     */
    public static float getMaxMemoryMb() {
        return bytesToMb(maxSize);
    }
    
    
    public static void releaseAll() {
        
        // Subtracts width times height times 4 for each state in textureCache.valueList(); only
        // the byte accounting changes here, and no GL release is called.
        List<GlTexture> textures = textureCache.valueList();
        for (int i = 0; i < textures.size(); i++) {
            GlTexture texture = textures.get(i);
            
            GlLog.log("RenewableTexture", "==========RenewableTexture remove ===========" + texture.getTextureId() + "  w:" + texture.getWidth() + "  h:" + texture.getHeight());
            currentSize -= texture.getWidth() * texture.getHeight() * 4;
        }
        // Their counted bytes start again at zero, so the next onUnbind adds the size back.
        for (Map.Entry entry : (Set<Map.Entry>) textureCache.entrySet()) {
            if (textures.contains(entry.getValue())) {
                ((RenewableTexture) entry.getKey()).textureBytes = 0;
            }
        }
        textures.clear();
    }
    
    public void setWidth(int width) {
        this.width = width;
    }
    
    public void setHeight(int height) {
        this.height = height;
    }
    
    public void recordLoad(Bitmap bitmap) {
        loadCount++;
    }
    
    @Override
    public void onBind() {
        lastUsedTime = GLRenderer.getPendingBatchCount();
    }

    @Override
    public void onUnbind() {
        // Four bytes per pixel, e.g. 256x128 gives 131,072 bytes. Only the difference from the
        // last counted value is added, so repeated unbinds at one size add nothing.
        int newBytes = getState().getWidth() * getState().getHeight() * 4;

        if (textureBytes != newBytes) {
            
            float inc = newBytes - textureBytes;
            
            // A shrink is logged but still applied, lowering currentSize.
            if(inc < 0) {                
                GlLog.logMessage( "prepareTextureEnd error:" + newBytes + "   " + textureBytes + "   " + inc );
            }
            currentSize += inc;
            // textureBytes is used to make sure the correct amount is decremented from currentSize if this texture gets released
            textureBytes = newBytes;
        }
    }
    
    /**
     * Returns the size set through setWidth and setHeight, not the GL state's size.
     */
    @Override
    public int getWidth() {
        return width;
    }
    
    @Override
    public int getHeight() {
        return height;
    }
    
    public int getLoadCount() {
        return loadCount;
    }

    public void prepareNow() {
        // Throws unless called on the render thread; a thread ID of 0 means none has been
        // recorded.
        if (GLRenderer.renderThreadId == 0 || GLRenderer.renderThreadId != Thread.currentThread().getId()) {
            throw new RuntimeException("Only the GL thread can prepareTextureNow.");
        }
        prepare();
    }
}
