/*
 * Textured scene object whose node is a sphere mesh built from a radius and horizontal and
 * vertical slice counts.
 */
package com.engine.parser.node;

import com.cmcm.gl.scene.object3d.SphereObject;
import com.engine.parser.function.ThemeManager;

public class SphereNode extends TexturedSceneObject {
    public SphereNode(ThemeManager context, float radius, int hslices, int vslices) {
        super(context, new SphereObject(radius, hslices, vslices));
    }

}
