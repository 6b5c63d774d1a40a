package com.cmcm.gl.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.cmcm.gl.engine.gles.GlTexture;

/**
 * Every GL texture upload and delete goes through here (GL thread only). An upload allocates the
 * id on first use, sets filter and wrap, and records size and loaded state in the GlTexture; a
 * bitmap of unchanged size is written into the existing storage.
 */
public class TextureManager {
    /**
     * These counters only feed getDebugInfo.
     */
    private static int liveCount;
    private static int liveBytes;
    private static int uploadCount;

    /**
     * A null bitmap (a failed load) uploads nothing, so the texture keeps what it had.
     *
     * @param recycle recycles the bitmap after the upload (for bitmaps decoded just for it)
     */
    public static void updateTextureWrap(GlTexture texture, Bitmap bitmap, boolean recycle) {
        if (bitmap == null) {
            return;
        }
        upload(texture, bitmap, false);
        if (recycle) {
            bitmap.recycle();
        }
    }

    public static void updateTexture(GlTexture texture, Bitmap bitmap) {
        updateTextureWrap(texture, bitmap, false);
    }

    /**
     * Always specifies the whole storage anew; recycles the bitmap only when keep is false.
     */
    public static void updateTextureFull(GlTexture texture, Bitmap bitmap, boolean recycle, boolean keep) {
        upload(texture, bitmap, true);
        if (recycle && !keep) {
            bitmap.recycle();
        }
    }

    private static void upload(GlTexture texture, Bitmap bitmap, boolean full) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // An unloaded texture never counts as the same size, so its first upload always allocates
        // storage.
        boolean sameSize = texture.isLoaded() && texture.getWidth() == width && texture.getHeight() == height;
        bind(texture, GLES20.GL_TEXTURE_2D);
        if (sameSize && !full) {
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
        } else {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            // Adds the change in size at four bytes per pixel: 256x256 replacing 128x128 adds
            // 196608. It must run before setSize, while the old size is still recorded.
            liveBytes += (width * height - texture.getWidth() * texture.getHeight()) * 4;
        }
        // Unbinds so later GL calls can't change this texture by accident.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        texture.setSize(width, height);
        texture.setLoaded(true);
        uploadCount++;
    }

    /**
     * Binds the texture to target, allocating its id and setting filter and wrap the first time.
     */
    private static void bind(GlTexture texture, int target) {
        // Id 0 means no GL texture has been made yet; filter and wrap are set only then.
        if (texture.getTextureId() == 0) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            texture.setId(ids[0]);
            GLES20.glBindTexture(target, ids[0]);
            int filter = texture.linearFilter ? GLES20.GL_LINEAR : GLES20.GL_NEAREST;
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, filter);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, filter);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // A texture counts as live from the moment its id is made, not from its upload.
            liveCount++;
        } else {
            GLES20.glBindTexture(target, texture.getTextureId());
        }
    }

    /**
     * Deletes the GL texture; the GlTexture goes back to id 0, not loaded, so the next prepare
     * uploads again.
     */
    public static void release(GlTexture texture) {
        if (texture.getTextureId() != 0) {
            GLES20.glDeleteTextures(1, new int[] {texture.getTextureId()}, 0);
            liveCount--;
            liveBytes -= texture.getWidth() * texture.getHeight() * 4;
        }
        // The reset runs even when no id was made, so the GlTexture always ends unloaded.
        texture.setId(0);
        texture.setSize(0, 0);
        texture.setLoaded(false);
    }

    /**
     * Builds a cube map from pixels: six square faces one after the other, in the order +X, -X,
     * +Y, -Y, +Z, -Z.
     */
    public static void loadCubeMapInto(Context context, int[] pixels, GlTexture texture) {
        // Six square faces: 6 * 64 * 64 = 24576 pixels give side 64. The integer division and cast
        // truncate any remainder.
        int side = (int) Math.sqrt(pixels.length / 6);
        bind(texture, GLES20.GL_TEXTURE_CUBE_MAP);
        for (int face = 0; face < 6; face++) {
            // Each face starts side * side pixels after the one before, with a row stride of side.
            Bitmap bitmap = Bitmap.createBitmap(pixels, face * side * side, side, side, side, Bitmap.Config.ARGB_8888);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X + face, 0, bitmap, 0);
            bitmap.recycle();
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, 0);
        // Runs before setSize so the old size is subtracted.
        liveBytes += (side * side * 6 - texture.getWidth() * texture.getHeight()) * 4;
        // Records all six faces as one side by 6 * side image, so release subtracts the bytes of
        // the whole cube.
        texture.setSize(side, side * 6);
        texture.setLoaded(true);
        uploadCount++;
    }

    /**
     * Releases the least recently used textures once the texture memory limit is reached.
     */
    public static void collectGarbage() {
        RenewableTexture.collectGarbage();
    }

    /**
     * Hands the queued uploads and deletes to the GL driver.
     */
    public static void flush() {
        GLES20.glFlush();
    }

    public static String getDebugInfo() {
        return "--texture--\n  live:" + liveCount + "  memory:" + RenewableTexture.bytesToMb(liveBytes)
                + "  uploads:" + uploadCount + "\n" + RenewableTexture.dumpStats() + "\n";
    }
}
