/*
 * Draws camera-facing quads on the ParticleGrid with the shared particle shader. In the overridden
 * per-particle hooks, tickParticle writes the particle's centre into the normal attribute of all
 * four vertices. layoutParticle writes only corner offsets around the origin into positions. The
 * shader then adds the transformed centre and the offset, so the quad faces the viewer. Both hooks
 * clear the dirty flag they handle.
 */
package com.cmcm.gl.particle;

public class Particle3DEffect extends ParticleGrid {
    private String name = "Particle3DEffect";

    public Particle3DEffect(int count) {
        super(count);
        initShader();
    }

    public Particle3DEffect(int count, boolean hasVertexColor) {
        super(count, hasVertexColor);
        initShader();
    }

    private void initShader() {
        // Every instance uses the same lazily created program.
        setShader(ParticleShaders.getSharedProgram());
    }
    @Override
    protected void tickParticle(Particle particle) {
        // The centre is stored as the normal of all four vertices; the shader reads it back as the
        // quad's centre.
        getVertices().normals().set(particle.vertexIndex0, particle.position);
        getVertices().normals().set(particle.vertexIndex1, particle.position);
        getVertices().normals().set(particle.vertexIndex2, particle.position);
        getVertices().normals().set(particle.vertexIndex3, particle.position);
        particle.clearVertexDirty();
    }

    @Override
    protected void layoutParticle(Particle particle) {
        // Corners are half-size offsets. For width 10 and height 4, corner0 is (5,-2), corner1
        // (-5,-2), corner2 (5,2) and corner3 (-5,2). Rotation and position are not applied here.
        float hw, hh;
        if (particle.isVisible()) {
            hw = particle.getWidth() / 2;
            hh = particle.getHeight() / 2;
            particle.corner0.x = hw;
            particle.corner0.y = -hh;
            particle.corner0.z = 0;
            particle.corner1.x = -hw;
            particle.corner1.y = -hh;
            particle.corner1.z = 0;
            particle.corner2.x = hw;
            particle.corner2.y = hh;
            particle.corner2.z = 0;
            particle.corner3.x = -hw;
            particle.corner3.y = hh;
            particle.corner3.z = 0;
            // Scale affects only x and y. A scale of 2 turns the example corners into ±10 and ±4.
            if (particle.getScaleX() != 1 || particle.getScaleY() != 1) {
                particle.corner0.x *= particle.scale.x;
                particle.corner1.x *= particle.scale.x;
                particle.corner2.x *= particle.scale.x;
                particle.corner3.x *= particle.scale.x;

                particle.corner0.y *= particle.scale.y;
                particle.corner1.y *= particle.scale.y;
                particle.corner2.y *= particle.scale.y;
                particle.corner3.y *= particle.scale.y;
            }
        } else {
            // A hidden particle is collapsed to a zero-area quad at its centre.
            particle.corner0.x = 0;
            particle.corner1.x = 0;
            particle.corner2.x = 0;
            particle.corner3.x = 0;
            particle.corner0.y = 0;
            particle.corner1.y = 0;
            particle.corner2.y = 0;
            particle.corner3.y = 0;
            particle.corner0.z = 0;
            particle.corner1.z = 0;
            particle.corner2.z = 0;
            particle.corner3.z = 0;
        }
        getPoints().set(particle.vertexIndex0, particle.corner0);
        getPoints().set(particle.vertexIndex1, particle.corner1);
        getPoints().set(particle.vertexIndex2, particle.corner2);
        getPoints().set(particle.vertexIndex3, particle.corner3);
        // Only the transform flag is cleared here; tickParticle clears the vertex flag.
        particle.clearTransformDirty();
    }
}
