package com.cmcm.gl.scene.atlas.region;

/**
 * A region of a texture atlas assigned to a RegionOwner.
 */
public class Region {
}
