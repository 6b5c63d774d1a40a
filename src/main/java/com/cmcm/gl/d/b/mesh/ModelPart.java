/*
 * Named list of items that MeshBuilder hands to the FrameAnimatedObject it builds.
 */
package com.cmcm.gl.d.b.mesh;

import java.util.ArrayList;

public class ModelPart {
    public String name;
    protected ArrayList items;

    public ModelPart(String name, ArrayList items) {
        this.name = name;
        this.items = items;
    }
}
