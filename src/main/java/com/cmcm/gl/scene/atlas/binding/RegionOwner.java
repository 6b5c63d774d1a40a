package com.cmcm.gl.scene.atlas.binding;

import com.cmcm.gl.scene.atlas.region.Region;

/**
 * Something drawn from a texture atlas region.
 */
public interface RegionOwner {
    void setRegion(Region region);

    /**
     * Object3d returns the region last set, or null until one is set.
     */
    Region getRegion();
}
