/*
 * Base Texture that delegates size and texture ID to a GlTexture state, which subclasses reach
 * through the protected field or getState; prepare, attach, onBind and onUnbind do nothing here.
 */
package com.cmcm.gl.texture;

import com.cmcm.gl.engine.gles.GlTexture;
import com.cmcm.gl.engine.render.node.Renderable;

public class BaseTexture implements Texture {
    protected GlTexture state;
    
    public BaseTexture() {
        this.state = new GlTexture(0, true);
    }
    
    public BaseTexture(GlTexture state) {
        this.state = state;
    }
    
    @Override
    public void prepare() {}
    @Override
    public void attach(Renderable owner) {}
    @Override
    public void onBind() {}
    @Override
    public void onUnbind() {}
    @Override
    public int getWidth() {
        return state.getWidth();
    }
    @Override
    public int getHeight() {
        return state.getHeight();
    }
    @Override
    public int getTextureId() {
        // Zero means nothing is allocated.
        return state.getTextureId();
    }
    public GlTexture getState() {
        return state;
    }
    /**
     * Serves as the loaded test: false until some upload gives the state a nonzero texture ID.
     */
    public boolean isReady() {
        return state.getTextureId() != 0;
    }
}
