package com.cmcm.gl.engine.gles;

/**
 * Handle of one GL texture: its id (0 = none), size, whether pixels are loaded, and whether it
 * samples with linear filtering.
 */
public class GlTexture {
    private int textureId;
    private int width;
    private int height;
    private boolean loaded;
    public final boolean linearFilter;

    /**
     * Filtering is linear unless stated otherwise.
     */
    public GlTexture(int textureId) {
        this(textureId, true);
    }

    public GlTexture(int textureId, boolean linearFilter) {
        this.textureId = textureId;
        this.linearFilter = linearFilter;
    }

    public int getTextureId() {
        return textureId;
    }

    /**
     * 0 means no texture. This leaves loaded and the size unchanged.
     */
    public void setId(int textureId) {
        this.textureId = textureId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
