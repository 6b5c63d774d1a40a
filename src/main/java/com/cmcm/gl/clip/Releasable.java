/*
 * Callback that RenderState.detach invokes after it has released a state's drawables and textures.
 */
package com.cmcm.gl.clip;

public interface Releasable {
    void onRelease();
}
