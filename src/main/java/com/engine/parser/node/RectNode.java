/*
 * Textured scene node drawn as a flat plane of the given width and height.
 */
package com.engine.parser.node;

import com.cmcm.gl.scene.object3d.PlaneObject;
import com.engine.parser.function.ThemeManager;

public class RectNode extends TexturedSceneObject {
    public RectNode(ThemeManager tm, float width, float height) {
        super(tm, new PlaneObject(width, height));
    }
}
