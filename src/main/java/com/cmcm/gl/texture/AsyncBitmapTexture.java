/*
 * Uploads a bitmap into a GL texture from one of two inputs. The first is a bitmap given directly,
 * which is re-uploaded whenever its generation ID changes. The second is a BitmapSource, pulled on
 * the first prepare and again after markDirty. A pending source reload takes priority over the
 * direct bitmap, and after a source bitmap is uploaded the source's release is called so it may
 * drop its copy.
 */
package com.cmcm.gl.texture;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.gles.GlTexture;

public class AsyncBitmapTexture extends RenewableTexture {

    private Bitmap bitmap;
    private int generationId;
    private boolean dirty = false;

    private BitmapSource source;

    public AsyncBitmapTexture() {
        super(RenewableTexture.LEVEL_MEDIUM, new GlTexture(0, true));
    }

    public AsyncBitmapTexture(Bitmap bitmap) {
        super(RenewableTexture.LEVEL_MEDIUM, new GlTexture(0, true));
        this.bitmap = bitmap;
    }

    public AsyncBitmapTexture(BitmapSource source) {
        super(RenewableTexture.LEVEL_MEDIUM, new GlTexture(0, true));
        setSource(source);
    }

    @Override
    public void prepare() {
        if (this.bitmap != null && !this.dirty) {
            if (getState().getTextureId() != 0) {
                if (this.bitmap.getGenerationId() != this.generationId && !this.bitmap.isRecycled()) {
                    this.generationId = this.bitmap.getGenerationId();
                    TextureManager.updateTextureWrap(getState(), this.bitmap, false);
                }
            } else if (!this.bitmap.isRecycled() && this.bitmap.getWidth() != 0 && this.bitmap.getHeight() != 0) {
                recordLoad(this.bitmap);
                TextureManager.updateTextureWrap(getState(), this.bitmap, false);
                this.generationId = this.bitmap.getGenerationId();
            }
        } else if (this.dirty || (getState().getTextureId() == 0 && this.source != null)) {
            Bitmap bitmap = this.source.getBitmap();
            this.dirty = false;
            if (bitmap != null) {
                recordLoad(bitmap);
                TextureManager.updateTextureWrap(getState(), bitmap, true);
                this.source.release();
            }
        }
    }

    public void setSource(BitmapSource source) {
        this.source = source;
        markDirty();
    }

    /**
     * Ignored without a source, so dirty never points prepare at a null source.
     */
    public void markDirty() {
        if (this.source != null) {
            this.dirty = true;
        }
    }

    /**
     * This recycles only a bitmap set in the constructor; the source is detached but not released,
     * and a pending reload from it is dropped.
     */
    public void releaseBitmap() {
        if (this.bitmap != null) {
            this.bitmap.recycle();
        }
        this.source = null;
        this.dirty = false;
    }
}
