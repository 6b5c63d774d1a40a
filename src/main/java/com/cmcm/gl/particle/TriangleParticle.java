/*
 * Defines a particle shaped by three vertex offsets relative to its position, instead of by width
 * and height. Each setter stores one offset and marks the transform dirty, so the owning emitter
 * recomputes that triangle's vertices on its next draw.
 */
package com.cmcm.gl.particle;

import com.cmcm.gl.engine.geometry.Vector3;

public class TriangleParticle extends Particle {
    protected Vector3 offset0 = new Vector3();
    protected Vector3 offset1 = new Vector3();
    protected Vector3 offset2 = new Vector3();

    public void setOffset0(float x, float y, float z) {
        offset0.x = x;
        offset0.y = y;
        offset0.z = z;
        markTransformDirty();
    }

    public void setOffset1(float x, float y, float z) {
        offset1.x = x;
        offset1.y = y;
        offset1.z = z;
        markTransformDirty();
    }

    public void setOffset2(float x, float y, float z) {
        offset2.x = x;
        offset2.y = y;
        offset2.z = z;
        markTransformDirty();
    }
}
