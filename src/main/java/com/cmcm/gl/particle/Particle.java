/*
 * Holds the state of one sprite in a batched particle mesh: position, rotation, scale, size,
 * colour, alpha, flips, region, user data and an optional Driver. Each setter stores its value and
 * raises the dirty flag for what it affects: transform, colour or UV. The owning mesh reads the
 * isXDirty flags and rewrites the vertices at vertexIndex0 to vertexIndex3, using corner0 to
 * corner3 as scratch space. It then calls the matching clear method, so only changed particles are
 * rewritten.
 */
package com.cmcm.gl.particle;

import com.cmcm.gl.animation.driver.Driver;
import com.cmcm.gl.scene.atlas.region.Region;
import com.cmcm.gl.scene.atlas.binding.RegionOwner;
import com.cmcm.gl.engine.util.Color;
import com.cmcm.gl.engine.geometry.Vector3;

public class Particle implements RegionOwner {
    /**
     * Writing this public field directly sets no dirty flag; setVisible does.
     */
    public boolean visible = true;
    private Region region;
    /**
     * The particle's place in the owner's list, assigned by the owner.
     */
    protected int index;
    protected Vector3 position = new Vector3();
    protected Vector3 rotation = new Vector3();
    protected Vector3 scale = new Vector3(1, 1, 1);
    /**
     * Scratch space for the computed vertex positions. Each layout pass overwrites these before
     * they are copied into the mesh.
     */
    protected Vector3 corner0 = new Vector3();
    protected Vector3 corner1 = new Vector3();
    protected Vector3 corner2 = new Vector3();
    protected Vector3 corner3 = new Vector3();
    protected Color color = new Color(255, 255, 255, 255);
    /**
     * Extra fade on top of the colour's own alpha. Renderers combine the two as color.alpha *
     * alpha / 255, so 255 leaves the colour's alpha unchanged and 127.5 halves it.
     */
    protected float alpha = 255;
    /**
     * Slots of this particle's vertices in the owner's buffers, set when the owner builds its
     * particles.
     */
    protected int vertexIndex0;
    protected int vertexIndex1;
    protected int vertexIndex2;
    protected int vertexIndex3;
    /**
     * All four flags start true, so the owner writes every particle on its first pass.
     */
    private boolean transformDirty = true;
    private boolean colorDirty = true;
    private boolean uvDirty = true;
    private boolean vertexDirty = true;
    private float width;
    private float height;
    private boolean flippedHorizontally = false;
    private boolean flippedVertically = false;
    private Object userData;
    private Driver controller;

    public boolean isFlippedVertically() {
        return flippedVertically;
    }

    public boolean isVisible() {
        return visible;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public Driver getController() {
        return controller;
    }

    public void setUserData(Object data) {
        userData = data;
    }

    public void setController(Driver controller) {
        this.controller = controller;
        // The controller is pointed back at this particle. A null argument throws here, because
        // setTarget is called on it.
        controller.setTarget(this);
    }

    public void setFlippedHorizontally(boolean active) {
        flippedHorizontally = active;
        // Flips only mark the UV flag, because they change texture coordinates and not geometry.
        markUvDirty();
    }

    @Override
    public void setRegion(Region region) {
        this.region = region;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        // Alpha and colour changes mark only the colour flag, so positions are not recomputed.
        markColorDirty();
    }

    public void setColor(int color) {
        this.color.setColor(color);
        markColorDirty();
    }

    public void setColor(int r, int g, int b, int a) {
        this.color.setColor(r, g, b, a);
        markColorDirty();
    }

    public boolean isTransformDirty() {
        return transformDirty;
    }

    public void setFlippedVertically(boolean active) {
        flippedVertically = active;
        markUvDirty();
    }

    public void setPositionX(float x) {
        position.x = x;
        markTransformDirty();
    }

    public boolean isVertexDirty() {
        return vertexDirty;
    }

    public void setVisible(boolean visible) {
        // Marks the transform only on a real change, so repeated calls with the same value cause
        // no rewrite.
        if (visible != this.visible) {
            this.visible = visible;
            markTransformDirty();
        }
    }

    public void setPositionY(float y) {
        position.y = y;
        markTransformDirty();
    }

    public boolean isColorDirty() {
        return colorDirty;
    }

    public void setPositionZ(float z) {
        position.z = z;
        markTransformDirty();
    }

    public boolean isUvDirty() {
        return uvDirty;
    }

    public void setRotationX(float r) {
        rotation.x = r;
        markTransformDirty();
    }

    /**
     * The clear methods are meant for the owner to call after it has written the matching vertex
     * data; clearing early would drop that pending update.
     */
    public void clearTransformDirty() {
        transformDirty = false;
    }

    public void setRotationY(float r) {
        rotation.y = r;
        markTransformDirty();
    }

    public void clearVertexDirty() {
        vertexDirty = false;
    }

    public void setRotationZ(float r) {
        rotation.z = r;
        markTransformDirty();
    }

    public void clearColorDirty() {
        colorDirty = false;
    }

    public void setScaleX(float sx) {
        scale.x = sx;
        markTransformDirty();
    }

    public void clearUvDirty() {
        uvDirty = false;
    }

    public void setScaleY(float sy) {
        scale.y = sy;
        markTransformDirty();
    }

    /**
     * Protected so that subclasses with extra geometry, such as triangle offsets, can request a
     * relayout.
     */
    protected void markTransformDirty() {
        transformDirty = true;
    }

    public void setScaleZ(float sz) {
        scale.z = sz;
        markTransformDirty();
    }

    protected void markVertexDirty() {
        vertexDirty = true;
    }

    public void setWidth(float w) {
        // Width and height mark the transform because the quad's corners are derived from them.
        width = w;
        markTransformDirty();
    }

    protected void markUvDirty() {
        uvDirty = true;
    }


    public void setHeight(float h) {
        height = h;
        markTransformDirty();
    }

    protected void markColorDirty() {
        colorDirty = true;
    }

    public Object getUserData() {
        return userData;
    }

    public float getAlpha() {
        return alpha;
    }

    @Override
    public Region getRegion() {
        return region;
    }

    public float getPositionX() {
        return position.x;
    }

    public float getPositionY() {
        return position.y;
    }

    public float getPositionZ() {
        return position.z;
    }

    public float getRotationX() {
        return rotation.x;
    }

    public float getRotationY() {
        return rotation.y;
    }

    public float getRotationZ() {
        return rotation.z;
    }

    public float getScaleX() {
        return scale.x;
    }

    public float getScaleY() {
        return scale.y;
    }

    public float getScaleZ() {
        return scale.z;
    }

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }
}
