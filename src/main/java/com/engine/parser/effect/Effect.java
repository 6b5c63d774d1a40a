/*
 * Shared contract of both effects here: collect scene layers, then release them.
 */
package com.engine.parser.effect;

import com.engine.parser.node.SceneObject;

public interface Effect {
    void addLayer(SceneObject layer);
    void release();
}
