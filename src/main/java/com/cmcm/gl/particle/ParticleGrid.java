/*
 * Packs count square sprites into one Object3d. Construction lays out two rows of 2*count vertices
 * and makes a quad from every other cell, so each Particle owns four vertices and two triangles.
 * Particles flag their own changes; each render first runs updateParticles, which writes only
 * dirty colors, texture coordinates and corner positions into the shared vertex arrays, steps any
 * particle controller, and refreshes changed buffers when a VBO is used, then draws. setupTexture
 * gives the mesh, if it has no texture yet, a white circle bitmap drawn on demand through
 * CircleBitmapSource.
 */
package com.cmcm.gl.particle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.cmcm.gl.scene.object3d.Object3d;
import com.cmcm.gl.engine.scene.util.SceneUtils;
import com.cmcm.gl.texture.AsyncBitmapTexture;

import java.util.ArrayList;

public class ParticleGrid extends Object3d {
    private int count;
    private ArrayList particles;
    private String label;
    /**
     * Equals pi / 180, used to turn the particle's rotation degrees into radians.
     */
    protected static double DEG_TO_RAD = 0.017453292519943295D;

    public ParticleGrid(int count) {
        this(count, true);
    }

    public ParticleGrid(int count, boolean hasVertexColor) {
        // With columns = count*2-1, capacity is columns*4 vertices and columns*2 faces; count 3
        // gives columns 5, 20 vertices and 10 faces.
        super((count * 2 - 1) * 4 * 1, (count * 2 - 1) * 2 * 1, true, true, hasVertexColor, true);
        this.label = "Particle";
        this.count = count;
        this.particles = new ArrayList();
        this.buildGrid(0.0F, 0.0F, count * 2 - 1, 1);
    }


    private void buildGrid(float width, float height, int columns, int rows) {
        // The constructor passes zero width and height, so dx, dy, hx and hy are all zero and
        // every vertex starts at (1, 0, 0); layoutParticle writes the real corners later.
        float dx = width / columns;
        float dy = height / rows;
        float hx = width / 2.0F;
        float hy = height / 2.0F;

        int row;
        int index;
        // This builds two rows of columns+1 vertices: the bottom row is 0..columns and the top row
        // is columns+1..2*columns+1.
        for (row = 0; row <= rows; ++row) {
            for (index = 0; index <= columns; ++index) {
                float x = 1.0F - (index * dx - hx);
                float y = row * dy - hy;
                this.getVertices().addVertex(x, y, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F);
            }
        }

        int stride = columns + 1;

        // Every other cell becomes a quad, so each particle owns four vertices of its own.
        for (index = 1; index <= rows; ++index) {
            for (int j = 1; j <= columns; ++j) {
                if (j % 2 != 0) {
                    int next = index * stride + j;
                    int prev = next - stride;
                    SceneUtils.addQuad(this, prev - 1, prev, next, next - 1);
                }
            }
        }

        // count*2 equals columns+1, the stride to the top row, so particle i owns 2i, 2i+1 and the
        // two vertices above them, which is exactly the quad built at j = 2i+1.
        int particleStartIndex = count * 2;

        for (int particleIndex = 0; particleIndex < this.count; ++particleIndex) {
            Particle particle = new Particle();
            particle.index = particleIndex;
            // Example: particle 1 with count 3 gets vertices 2, 3, 8 and 9.
            particle.vertexIndex0 = particleIndex * 2;
            particle.vertexIndex1 = particle.vertexIndex0 + 1;
            particle.vertexIndex2 = particle.vertexIndex0 + particleStartIndex;
            particle.vertexIndex3 = particle.vertexIndex1 + particleStartIndex;
            this.particles.add(particle);
            this.updateTexCoords(particle);
        }
    }

    private void updateTexCoords(Particle particle) {
        // Unflipped, vertex0 gets (1, 1), vertex1 (0, 1), vertex2 (1, 0) and vertex3 (0, 0); each
        // flip swaps the values on its axis.
        float u1 = particle.isFlippedHorizontally() ? 0.0F : 1.0F;
        float u2 = particle.isFlippedHorizontally() ? 1.0F : 0.0F;
        float v1 = particle.isFlippedVertically() ? 0.0F : 1.0F;
        float v2 = particle.isFlippedVertically() ? 1.0F : 0.0F;
        this.getVertices().uvs().set(particle.vertexIndex0, u1, v1);
        this.getVertices().uvs().set(particle.vertexIndex1, u2, v1);
        this.getVertices().uvs().set(particle.vertexIndex2, u1, v2);
        this.getVertices().uvs().set(particle.vertexIndex3, u2, v2);
        particle.clearUvDirty();
    }

    private void applyColor(Particle particle) {
        // Without a color array nothing is written and the color dirty flag stays set.
        if (this.getVertices().hasColors()) {
            // Combines the color's alpha with the particle's 0 to 255 alpha, so a particle alpha
            // of 127.5 halves it; r, g and b are multiplied by the result, storing premultiplied
            // color.
            float alpha = particle.color.alpha * particle.alpha / 255.0F;
            float r = particle.color.red * alpha;
            float g = particle.color.green * alpha;
            float b = particle.color.blue * alpha;
            this.getVertices().colors().setColor(particle.vertexIndex0, r, g, b, alpha);
            this.getVertices().colors().setColor(particle.vertexIndex1, r, g, b, alpha);
            this.getVertices().colors().setColor(particle.vertexIndex2, r, g, b, alpha);
            this.getVertices().colors().setColor(particle.vertexIndex3, r, g, b, alpha);
            particle.clearColorDirty();
        }
    }

    Bitmap createCircleBitmap() {
        // New ARGB_8888 pixels start transparent, so the result is an opaque white disc of radius
        // 16 filling the square.
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(-1);
        canvas.drawCircle(16.0F, 16.0F, 16.0F, paint);
        return bitmap;
    }

    protected void tickParticle(Particle particle) {
        // This version only clears the vertex dirty flag; the corner positions themselves are
        // written by layoutParticle.
        particle.clearVertexDirty();
    }

    public Particle getParticle(int index) {
        return (Particle) this.particles.get(index);
    }

    protected void layoutParticle(Particle particle) {
        if (particle.isVisible()) {
            // Corner 0 is (+hw, -hh), 1 is (-hw, -hh), 2 is (+hw, +hh) and 3 is (-hw, +hh),
            // matching the vertex order in updateTexCoords. Example: width 32 with scale 0.5 puts
            // x at plus or minus 8.
            float halfWidth = particle.getWidth() / 2.0F;
            float halfHeight = particle.getHeight() / 2.0F;
            particle.corner0.x = halfWidth;
            particle.corner0.y = -halfHeight;
            particle.corner0.z = 0.0F;
            particle.corner1.x = -halfWidth;
            particle.corner1.y = -halfHeight;
            particle.corner1.z = 0.0F;
            particle.corner2.x = halfWidth;
            particle.corner2.y = halfHeight;
            particle.corner2.z = 0.0F;
            particle.corner3.x = -halfWidth;
            particle.corner3.y = halfHeight;
            particle.corner3.z = 0.0F;
            // Skipped when both scales are 1; z scale is never applied, as the corners have z 0
            // before rotation.
            if (particle.getScaleX() != 1.0F || particle.getScaleY() != 1.0F) {
                particle.corner0.x *= particle.scale.x;
                particle.corner1.x *= particle.scale.x;
                particle.corner2.x *= particle.scale.x;
                particle.corner3.x *= particle.scale.x;
                particle.corner0.y *= particle.scale.y;
                particle.corner1.y *= particle.scale.y;
                particle.corner2.y *= particle.scale.y;
                particle.corner3.y *= particle.scale.y;
            }

            // Rotations turn the corners about the particle's centre in X, Y, Z order before the
            // position is added; another order gives other results for combined rotations.
            float rx = (float) (particle.rotation.x * DEG_TO_RAD);
            float ry = (float) (particle.rotation.y * DEG_TO_RAD);
            float rz = (float) (particle.rotation.z * DEG_TO_RAD);
            if (rx != 0.0F) {
                particle.corner0.rotateX(rx);
                particle.corner1.rotateX(rx);
                particle.corner2.rotateX(rx);
                particle.corner3.rotateX(rx);
            }

            if (ry != 0.0F) {
                particle.corner0.rotateY(ry);
                particle.corner1.rotateY(ry);
                particle.corner2.rotateY(ry);
                particle.corner3.rotateY(ry);
            }

            if (rz != 0.0F) {
                particle.corner0.rotateZ(rz);
                particle.corner1.rotateZ(rz);
                particle.corner2.rotateZ(rz);
                particle.corner3.rotateZ(rz);
            }

            particle.corner0.add(particle.position);
            particle.corner1.add(particle.position);
            particle.corner2.add(particle.position);
            particle.corner3.add(particle.position);

        } else {
            // Hidden particles collapse all four corners to the origin, so their two triangles
            // have no area and draw nothing.
            particle.corner0.x = 0.0F;
            particle.corner1.x = 0.0F;
            particle.corner2.x = 0.0F;
            particle.corner3.x = 0.0F;
            particle.corner0.y = 0.0F;
            particle.corner1.y = 0.0F;
            particle.corner2.y = 0.0F;
            particle.corner3.y = 0.0F;
            particle.corner0.z = 0.0F;
            particle.corner1.z = 0.0F;
            particle.corner2.z = 0.0F;
            particle.corner3.z = 0.0F;
        }

        // Corners go to the particle's own four slots in the shared position array; other
        // particles' slots are untouched.
        this.getPoints().set(particle.vertexIndex0, particle.corner0);
        this.getPoints().set(particle.vertexIndex1, particle.corner1);
        this.getPoints().set(particle.vertexIndex2, particle.corner2);
        this.getPoints().set(particle.vertexIndex3, particle.corner3);
        particle.clearTransformDirty();
    }

    @Override
    public void render() {
        // Particle changes are flushed into the vertex arrays and buffers first, so this frame
        // draws them.
        this.updateParticles();
        super.render();
    }

    public void setupTexture() {
        // Only the first call creates a texture; an existing one, set here or elsewhere, is kept.
        if (this.getTexture() == null) {
            CircleBitmapSource textureSource = new CircleBitmapSource(this);
            AsyncBitmapTexture texture = new AsyncBitmapTexture(textureSource);
            this.setTexture(texture);
        }

    }

    protected void updateParticles() {
        for (int i = 0; i < this.count; ++i) {
            Particle particle = (Particle) this.particles.get(i);
            // Each step runs only when its flag is set, so an unchanged particle costs only the
            // flag checks.
            if (particle.isColorDirty()) {
                this.applyColor(particle);
            }

            if (particle.isUvDirty()) {
                this.updateTexCoords(particle);
            }

            if (particle.isTransformDirty()) {
                this.layoutParticle(particle);
            }

            if (particle.isVertexDirty()) {
                this.tickParticle(particle);
            }

            if (particle.getController() != null) {
                particle.getController().step();
            }
        }

        // Buffers are refreshed only when a VBO is in use; uvs and colors both go through
        // updateVertexAttributes, which runs twice when both are dirty.
        if (this.getVertices().positions().isDirty() && this.usesVbo()) {
            this.updatePointsBuffer();
        }

        if (this.getVertices().normals().isDirty() && this.usesVbo()) {
            this.updateNormalsBuffer();
        }

        if (this.getVertices().uvs().isDirty() && this.usesVbo()) {
            this.updateVertexAttributes();
        }

        if (this.getVertices().colors().isDirty() && this.usesVbo()) {
            this.updateVertexAttributes();
        }

    }

    public int getCount() {
        return this.count;
    }
}
