/*
 * Renders a fixed set of TriangleParticle objects as one Object3d mesh with three vertices each.
 * Every draw runs updateParticles before the base draw. For each particle it rewrites colours or
 * vertex positions only when the matching dirty flag is set, then steps any attached controller.
 * After the loop it pushes changed vertex arrays to their buffers when a VBO is in use. Callers
 * change particles through getParticle and the particle setters; the set is fixed at construction.
 */
package com.cmcm.gl.particle;

import com.cmcm.gl.scene.object3d.Object3d;

import java.util.ArrayList;

public class TriangleParticleEmitter extends Object3d {
    /**
     * Particle rotations are stored in degrees and converted with this factor when laying out.
     */
    protected static double DEG_TO_RAD = (Math.PI / 180D);

    private int particleCount;
    private String label = "ParticleTriangle";
    private ArrayList particles;

    public TriangleParticleEmitter(int particleCount) {
        // Public construction always enables per-vertex colours.
        this(particleCount, true);
    }

    private TriangleParticleEmitter(int particleCount, boolean hasVertexColor) {
        super(particleCount*3, 0, true, true, hasVertexColor, true);
        this.particleCount = particleCount;
        this.particles = new ArrayList();
        initParticles(particleCount);
    }

    private void initParticles(int count) {
        int vertexCount = count * 3;
        for (int i = 0; i < vertexCount; i++) {
            getVertices().addVertex(
                    0, 0, 0,
                    0, 0, 0,
                    0, -1, 1, 1, 1, 1);
        }
        // Particle i owns vertices 3i to 3i + 2, so particle 4 writes slots 12, 13 and 14.
        for (int i = 0; i < count; i++) {
            TriangleParticle particle = new TriangleParticle();
            particle.index = i;
            particle.vertexIndex0 = i * 3;
            particle.vertexIndex1 = particle.vertexIndex0 + 1;
            particle.vertexIndex2 = particle.vertexIndex0 + 2;
            particles.add(particle);
        }
    }

    private void applyColor(TriangleParticle particle) {
        if (getVertices().hasColors()) {
            // Writes premultiplied colour: the combined alpha scales r, g and b. Without a colour
            // array nothing is written and the colour flag stays set, so the check repeats on
            // every draw.
            float alphaRatio = particle.color.alpha * particle.alpha / 255f;
            float r = alphaRatio * particle.color.red;
            float g = alphaRatio * particle.color.green;
            float b = alphaRatio * particle.color.blue;
            getVertices().colors().setColor(particle.vertexIndex0, r, g, b, alphaRatio);
            getVertices().colors().setColor(particle.vertexIndex1, r, g, b, alphaRatio);
            getVertices().colors().setColor(particle.vertexIndex2, r, g, b, alphaRatio);
            particle.clearColorDirty();
        }
    }

    protected void clearVertexDirty(TriangleParticle particle) {
        particle.clearVertexDirty();
    }

    public TriangleParticle getParticle(int index) {
        return (TriangleParticle) particles.get(index);
    }

    /**
     * Order of steps: copy the offsets, scale x and y, rotate about X, then Y, then Z in radians,
     * and finally add the position. With no rotation, offset (1,0,0), scaleX 2 and position
     * (5,5,0) give (7,5,0).
     */
    protected void updateTransform(TriangleParticle particle) {
        if (particle.isVisible()) {
            particle.corner0.x = particle.offset0.x;
            particle.corner0.y = particle.offset0.y;
            particle.corner0.z = particle.offset0.z;
            particle.corner1.x = particle.offset1.x;
            particle.corner1.y = particle.offset1.y;
            particle.corner1.z = particle.offset1.z;
            particle.corner2.x = particle.offset2.x;
            particle.corner2.y = particle.offset2.y;
            particle.corner2.z = particle.offset2.z;
            // Z offsets are never scaled.
            if (particle.getScaleX() != 1 || particle.getScaleY() != 1) {
                particle.corner0.x *= particle.scale.x;
                particle.corner1.x *= particle.scale.x;
                particle.corner2.x *= particle.scale.x;
                particle.corner0.y *= particle.scale.y;
                particle.corner1.y *= particle.scale.y;
                particle.corner2.y *= particle.scale.y;
            }
            float radX = (float) (particle.rotation.x * DEG_TO_RAD);
            float radY = (float) (particle.rotation.y * DEG_TO_RAD);
            float radZ = (float) (particle.rotation.z * DEG_TO_RAD);
            // Zero angles are skipped, which saves the rotation calls for unrotated particles.
            if (radX != 0) {
                particle.corner0.rotateX(radX);
                particle.corner1.rotateX(radX);
                particle.corner2.rotateX(radX);
            }
            if (radY != 0) {
                particle.corner0.rotateY(radY);
                particle.corner1.rotateY(radY);
                particle.corner2.rotateY(radY);
            }
            if (radZ != 0) {
                particle.corner0.rotateZ(radZ);
                particle.corner1.rotateZ(radZ);
                particle.corner2.rotateZ(radZ);
            }
            particle.corner0.add(particle.position);
            particle.corner1.add(particle.position);
            particle.corner2.add(particle.position);
        } else {
            // Because the corners are absolute here, a hidden particle collapses to a zero-area
            // triangle at the mesh origin rather than at its position.
            particle.corner0.x = 0;
            particle.corner1.x = 0;
            particle.corner2.x = 0;
            particle.corner0.y = 0;
            particle.corner1.y = 0;
            particle.corner2.y = 0;
            particle.corner0.z = 0;
            particle.corner1.z = 0;
            particle.corner2.z = 0;
        }
        getPoints().set(particle.vertexIndex0, particle.corner0);
        getPoints().set(particle.vertexIndex1, particle.corner1);
        getPoints().set(particle.vertexIndex2, particle.corner2);
        particle.clearTransformDirty();
    }

    @Override
    public void draw() {
        // Particle data is refreshed first so that the base draw uses this frame's vertices.
        updateParticles();
        super.draw();
    }

    protected void updateParticles() {
        TriangleParticle particle;
        // Every particle is visited on each draw, though only those with dirty flags are
        // rewritten.
        for (int i = 0; i < particleCount; i++) {
            particle = (TriangleParticle) particles.get(i);
            if (particle.isColorDirty()) {
                applyColor(particle);
            }
            if (particle.isTransformDirty()) {
                updateTransform(particle);
            }
            if (particle.isVertexDirty()) {
                clearVertexDirty(particle);
            }

            // The controller steps after this particle's data has been written. Changes it makes
            // set dirty flags that are applied on the next draw.
            if (particle.getController() != null) {
                particle.getController().step();
            }
        }
        // Buffers are re-uploaded only when the vertex data uses a VBO.
        if (getVertices().positions().isDirty() && usesVbo()) {
            updatePointsBuffer();
        }
        if (getVertices().uvs().isDirty() && usesVbo()) {
            updateVertexAttributes();
        }
        if (getVertices().normals().isDirty() && usesVbo()) {
            updateNormalsBuffer();
        }
        if (getVertices().colors().isDirty() && usesVbo()) {
            updateVertexAttributes();
        }
    }

    public int getParticleCount() {
        return particleCount;
    }
}
