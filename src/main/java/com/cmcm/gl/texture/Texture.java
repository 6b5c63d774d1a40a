/*
 * Texture contract: prepare, attach to an owner, bind and unbind hooks, size, GL texture ID.
 */
package com.cmcm.gl.texture;

import com.cmcm.gl.engine.render.node.Renderable;

public interface Texture {

    public void prepare();
    public void attach(Renderable owner);
    public void onBind();
    public void onUnbind();
    public int getWidth();
    public int getHeight();
    public int getTextureId();
}
