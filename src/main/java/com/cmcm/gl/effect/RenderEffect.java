package com.cmcm.gl.effect;

import com.cmcm.gl.scene.object3d.Object3d;

/**
 * An effect a scene object is drawn with; it sets itself up on the object's node.
 */
public interface RenderEffect {
    /**
     * Receives the object being drawn; the effect does its own setup on that object.
     */
    void applyTo(Object3d node);
}
