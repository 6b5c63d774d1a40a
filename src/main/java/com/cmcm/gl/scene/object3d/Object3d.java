package com.cmcm.gl.scene.object3d;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.cmcm.gl.engine.geom.Face;
import com.cmcm.gl.engine.geometry.MeshBuilder;
import com.cmcm.gl.engine.geometry.Vector3;
import com.cmcm.gl.engine.geometry.buffer.IndexBuffer;
import com.cmcm.gl.engine.gles.GlTexture;
import com.cmcm.gl.engine.graphics.buffer.AttributeBuffer;
import com.cmcm.gl.engine.graphics.buffer.VertexBuffer;
import com.cmcm.gl.engine.matrix.Matrices;
import com.cmcm.gl.engine.util.Color;
import com.cmcm.gl.scene.atlas.binding.RegionOwner;
import com.cmcm.gl.scene.atlas.region.Region;
import com.cmcm.gl.shader.ShaderPrograms;
import com.cmcm.gl.shader.program.FullShaderProgram;
import com.cmcm.gl.shader.program.ShaderProgram;
import com.cmcm.gl.texture.RenewableTexture;

import java.util.ArrayList;

/**
 * Scene node: a mesh (vertex store plus triangle faces) with position, rotation in degrees, scale
 * and offset, alpha (0..255), a texture, a shader and child nodes. Each frame the renderer calls
 * draw(parent) on the root, then drawScene(); draw() updates a node, draws its mesh and then its
 * children under its transform.
 */
public class Object3d implements RegionOwner {

	/**
	 * Receives the gestures routed to an object by hitTest; each returns whether it consumed the
	 * event.
	 */
	public interface ObjectTouchHandler {
		boolean onDown(MotionEvent event);

		boolean onDrag(MotionEvent down, MotionEvent event);

		boolean onRelease(MotionEvent event);

		boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

		boolean onSingleTapUp(MotionEvent event);
	}

	protected ShaderProgram shader;
	/** The model-view-projection matrix of the last draw. */
	protected float[] lastMvpMatrix = new float[16];
	private final MeshBuilder vertices;
	private final ArrayList<Face> faces = new ArrayList<Face>();
	private IndexBuffer indices;
	/**
	 * The face count the index buffer was built for. A different count rebuilds it, but editing a
	 * face in place keeps the old indices.
	 */
	private int indexedFaces;
	private final boolean useUvs;
	private final boolean useNormals;
	private final boolean useColors;
	private final boolean useVbo;
	private final Vector3 position = new Vector3();
	private final Vector3 rotation = new Vector3();
	private final Vector3 scale = new Vector3(1f, 1f, 1f);
	private final Vector3 offset = new Vector3();
	private final Vector3 lightPosition = new Vector3();
	private final float[] transform = new float[16];
	private final float[] mvMatrix = new float[16];
	/**
	 * Multiplies all three scale axes, both in getTransform and in hit testing.
	 */
	private float scaleFactor = 1f;
	private float alpha = 255f;
	private boolean visible = true;
	/**
	 * Without a custom shader, drawMesh picks a default on every draw. Adding or removing a
	 * texture therefore switches the program.
	 */
	private boolean customShader;
	private boolean depthTest;
	private boolean depthMask = true;
	private boolean lit;
	/** 0 draws front faces only, any other value both sides. */
	private int faceType;
	/** 0 blends normally, 1 adds the object's colour to what is behind it. */
	private int blendMode;
	private RenewableTexture texture;
	private GlTexture glTexture;
	private String textureName;
	private Color defaultColor;
	private Region region;
	private final ArrayList<Object3d> children = new ArrayList<Object3d>();
	private Object3d parent;
	protected boolean dirty;

	public Object3d() {
		this(0, 0);
	}

	public Object3d(int maxVertices, int maxFaces) {
		// Texture coordinates, normals and vertex colours are on; no buffer objects.
		this(maxVertices, maxFaces, true, true, true, false);
	}

	public Object3d(int maxVertices, int maxFaces, boolean useUvs, boolean useNormals, boolean useColors) {
		this(maxVertices, maxFaces, useUvs, useNormals, useColors, false);
	}

	/**
	 * With useVbo the buffers are drawn from GL buffer objects, which updateVbo and the
	 * update*Buffer methods refresh; otherwise they are read from memory on every draw.
	 */
	public Object3d(int maxVertices, int maxFaces, boolean useUvs, boolean useNormals, boolean useColors, boolean useVbo) {
		this.vertices = new MeshBuilder(maxVertices, useColors, useNormals, false);
		// Only presizes the list. More faces than maxFaces may be added.
		this.faces.ensureCapacity(maxFaces);
		this.useUvs = useUvs;
		this.useNormals = useNormals;
		this.useColors = useColors;
		this.useVbo = useVbo;
	}

	public MeshBuilder getVertices() {
		return vertices;
	}

	public VertexBuffer getPoints() {
		return vertices.positions();
	}

	public ArrayList<Face> getFaces() {
		return faces;
	}

	public Vector3 getPosition() {
		return position;
	}

	public Vector3 getRotation() {
		return rotation;
	}

	public Vector3 getScale() {
		return scale;
	}

	public Vector3 getOffset() {
		return offset;
	}

	public float getScaleFactor() {
		return scaleFactor;
	}

	public void setScaleFactor(float scaleFactor) {
		this.scaleFactor = scaleFactor;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setShader(ShaderProgram shader) {
		this.shader = shader;
		// Passing null returns to the default program chosen on each draw.
		this.customShader = shader != null;
	}

	public void setTexture(RenewableTexture texture) {
		this.texture = texture;
		// The two texture kinds exclude each other. Setting one clears the other.
		this.glTexture = null;
	}

	public void setTexture(GlTexture texture) {
		this.glTexture = texture;
		this.texture = null;
	}

	public RenewableTexture getTexture() {
		return texture;
	}

	public void setTextureName(String textureName) {
		this.textureName = textureName;
	}

	public Color getDefaultColor() {
		return defaultColor;
	}

	public void setDefaultColor(Color defaultColor) {
		this.defaultColor = defaultColor;
	}

	public void setFaceType(int faceType) {
		this.faceType = faceType;
	}

	public void setBlendMode(int blendMode) {
		this.blendMode = blendMode;
	}

	public void setDepthTestEnabled(boolean depthTest) {
		this.depthTest = depthTest;
	}

	public void setDepthMask(Boolean depthMask) {
		this.depthMask = depthMask;
	}

	/** Lighting reaches only programs with a u_lightDir uniform. */
	public void setLit(Boolean lit) {
		this.lit = lit;
	}

	public void setLightPosition(float x, float y, float z) {
		lightPosition.set(x, y, z);
	}

	@Override
	public void setRegion(Region region) {
		this.region = region;
	}

	@Override
	public Region getRegion() {
		return region;
	}

	/** True once the texture, if any, has a GL id. */
	public boolean isReady() {
		if (texture != null) {
			return texture.isReady();
		}
		// With no texture at all the object counts as ready. A GlTexture with id 0 does not.
		return glTexture == null || glTexture.getTextureId() != 0;
	}

	public boolean usesVbo() {
		return useVbo;
	}

	public void updateVbo() {
		updatePointsBuffer();
		updateNormalsBuffer();
		updateVertexAttributes();
	}

	public void updatePointsBuffer() {
		vertices.positions().upload();
	}

	public void updateNormalsBuffer() {
		if (useNormals) {
			vertices.normals().upload();
		}
	}

	/** Uploads texture coordinates and colours together. */
	public void updateVertexAttributes() {
		if (useUvs) {
			vertices.uvs().upload();
		}
		if (useColors) {
			vertices.colors().upload();
		}
	}

	public ArrayList<Object3d> getChildren() {
		return children;
	}

	public void addChild(Object3d child) {
		children.add(child);
		child.parent = this;
		invalidate();
	}

	public boolean removeChild(Object3d child) {
		// Removal uses equals(). parent is cleared only when the child was in the list.
		boolean found = children.remove(child);
		if (found) {
			child.parent = null;
			invalidate();
		}
		return found;
	}

	/** Asks for a redraw; the request travels up to the root, whose renderer draws another frame. */
	public void invalidate() {
		// Marks this node and every ancestor up to the root dirty.
		markDirty();
		if (parent != null) {
			parent.invalidate();
		}
	}

	public void markDirty() {
		dirty = true;
	}

	public boolean isDirty() {
		return dirty;
	}

	/** Called once per frame, before the object is drawn. */
	public void update() {
	}

	/** Called once per frame after this node and its children are drawn. */
	public void refresh() {
	}

	/** Called after the GL context was lost; children are reset too. */
	public void reset() {
		for (int i = 0; i < children.size(); i++) {
			children.get(i).reset();
		}
	}

	/** Frees the GL buffers; the object can no longer be drawn from buffer objects. */
	public void release() {
		deleteBuffer(vertices.positions());
		deleteBuffer(vertices.normals());
		deleteBuffer(vertices.uvs());
		deleteBuffer(vertices.colors());
	}

	private static void deleteBuffer(AttributeBuffer buffer) {
		// Id 0 means no buffer object was created, so there is nothing to delete.
		if (buffer.getBufferId() != 0) {
			GLES20.glDeleteBuffers(1, new int[]{buffer.getBufferId()}, 0);
		}
	}

	/** Touch handler of this object; objects without one are never hit. */
	public ObjectTouchHandler getTouchHandler() {
		return null;
	}

	/**
	 * Returns the topmost object with a touch handler that contains (x, y), given in the parent's
	 * coordinates; children added later are tested first, and an object contains a point inside
	 * its mesh bounds or inside any child. Hidden objects are skipped unless includeHidden.
	 * Rotation is ignored.
	 */
	public Object3d hitTest(float x, float y, boolean includeHidden) {
		if (!visible && !includeHidden) {
			return null;
		}
		float localX = toLocalX(x);
		float localY = toLocalY(y);
		// Children added later are drawn later and so lie on top. That is why they are tested
		// first.
		for (int i = children.size() - 1; i >= 0; i--) {
			Object3d hit = children.get(i).hitTest(localX, localY, includeHidden);
			if (hit != null) {
				return hit;
			}
		}
		// A hit child wins over this object. An object without a handler never returns itself,
		// though its children can still be returned.
		if (getTouchHandler() != null && contains(localX, localY, includeHidden)) {
			return this;
		}
		return null;
	}

	private float toLocalX(float x) {
		// Undoes position, offset and scale. With position.x 10, offset 0 and scale 2, x 30 gives
		// local 10. A zero scale gives an infinite or NaN value that no finite bounds contain.
		return (x - position.x - offset.x) / (scale.x * scaleFactor);
	}

	private float toLocalY(float y) {
		return (y - position.y - offset.y) / (scale.y * scaleFactor);
	}

	private boolean contains(float localX, float localY, boolean includeHidden) {
		VertexBuffer points = getPoints();
		if (points.size() > 0) {
			// The x/y bounding box of all points, recomputed on every call. z is ignored.
			float minX = points.getX(0), maxX = minX, minY = points.getY(0), maxY = minY;
			for (int i = 1; i < points.size(); i++) {
				minX = Math.min(minX, points.getX(i));
				maxX = Math.max(maxX, points.getX(i));
				minY = Math.min(minY, points.getY(i));
				maxY = Math.max(maxY, points.getY(i));
			}
			if (localX >= minX && localX <= maxX && localY >= minY && localY <= maxY) {
				return true;
			}
		}
		for (int i = 0; i < children.size(); i++) {
			Object3d child = children.get(i);
			// Each child has its own transform, so the point is converted again before testing it.
			if ((child.visible || includeHidden) && child.contains(child.toLocalX(localX), child.toLocalY(localY), includeHidden)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Local matrix: translate by position, rotate about x, y then z, translate by offset, then
	 * scale by scale times the scale factor.
	 */
	public float[] getTransform() {
		// translateM, rotateM and scaleM multiply on the right. A vertex is therefore scaled
		// first, then offset, rotated and finally moved to position.
		Matrix.setIdentityM(transform, 0);
		Matrix.translateM(transform, 0, position.x, position.y, position.z);
		Matrix.rotateM(transform, 0, rotation.x, 1f, 0f, 0f);
		Matrix.rotateM(transform, 0, rotation.y, 0f, 1f, 0f);
		Matrix.rotateM(transform, 0, rotation.z, 0f, 0f, 1f);
		Matrix.translateM(transform, 0, offset.x, offset.y, offset.z);
		Matrix.scaleM(transform, 0, scale.x * scaleFactor, scale.y * scaleFactor, scale.z * scaleFactor);
		return transform;
	}

	/** Places this node under parent (null for the root of a scene). */
	public void draw(Object3d parent) {
		// Only records the parent. Drawing happens in draw().
		this.parent = parent;
	}

	/** Draws the frame of a scene whose root is this node; requests for another frame start over. */
	public void drawScene() {
		// Cleared before drawing, so an invalidate() raised during this frame's update() leaves
		// dirty set for another frame.
		dirty = false;
		draw();
	}

	/**
	 * Publishes this object's matrix: applies its transform to the top of the matrix stack and
	 * sends model-view-projection to the shader.
	 */
	public void render() {
		// Runs between push and pop in drawMesh, so this matrix does not stay on the stack.
		// Children get the transform separately in draw().
		Matrices.apply(255f, getTransform());
		Matrix.multiplyMM(Matrices.mvpMatrix, 0, Matrices.viewProjectionMatrix, 0, Matrices.modelMatrixStack, Matrices.modelMatrixOffset);
		System.arraycopy(Matrices.mvpMatrix, 0, lastMvpMatrix, 0, 16);
		// The shader must already be in use, because the uniform goes to the current program.
		GLES20.glUniformMatrix4fv(shader.matrixLocation, 1, false, Matrices.mvpMatrix, 0);
	}

	/**
	 * Updates this object, draws its mesh with its texture, alpha and shader, then its children
	 * under its transform and alpha, then refreshes it.
	 */
	public void draw() {
		if (!visible) {
			return;
		}
		// Hidden objects are not updated, so anything they advance in update() pauses while
		// hidden.
		update();
		// A node with no points, such as a group, draws only its children.
		if (vertices.positions().size() > 0) {
			drawMesh();
		}
		if (!children.isEmpty()) {
			// The push and pop restore the stack, so siblings do not inherit this node's transform
			// and alpha.
			Matrices.push();
			Matrices.apply(alpha, getTransform());
			for (int i = 0; i < children.size(); i++) {
				children.get(i).draw();
			}
			Matrices.pop();
		}
		refresh();
	}

	private void drawMesh() {
		int count = vertices.positions().size();
		if (!customShader) {
			shader = defaultShader();
		}
		shader.useProgram();
		Matrices.push();
		render();
		Matrices.pop();
		if (shader instanceof FullShaderProgram) {
			FullShaderProgram program = (FullShaderProgram) shader;
			// Model-view is recovered from model-view-projection as P^-1 * MVP.
			Matrix.multiplyMM(mvMatrix, 0, Matrices.inverseProjectionMatrix, 0, lastMvpMatrix, 0);
			GLES20.glUniformMatrix4fv(program.projectionMatrixLocation, 1, false, Matrices.projectionMatrix, 0);
			GLES20.glUniformMatrix4fv(program.mvMatrixLocation, 1, false, mvMatrix, 0);
			if (lit) {
				GLES20.glUniform3f(program.lightDirLocation, lightPosition.x, lightPosition.y, lightPosition.z);
			}
			program.apply(this);
		}
		// Alpha 128 gives about 0.25 when Matrices.getAlpha() returns 0.5.
		float drawAlpha = alpha / 255f * Matrices.getAlpha();
		// The colour program takes a premultiplied colour rather than a separate alpha.
		// defaultColor is created as opaque white the first time it is needed.
		if (shader == ShaderPrograms.colorProgram) {
			if (defaultColor == null) {
				defaultColor = new Color();
			}
			defaultColor.setAlpha(drawAlpha);
			shader.setColorVector(defaultColor.rgba);
		} else {
			shader.setAlpha(drawAlpha);
		}
		int textureId = bindTexture();

		// Depth, mask and culling are set on every draw because the previous object may have left
		// any state.
		if (depthTest) {
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		} else {
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		}
		GLES20.glDepthMask(depthMask);
		if (faceType == 0) {
			GLES20.glEnable(GLES20.GL_CULL_FACE);
		} else {
			GLES20.glDisable(GLES20.GL_CULL_FACE);
		}
		if (blendMode == 1) {
			// Additive blending: source plus destination, with no alpha weighting of what lies
			// behind.
			GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
		}

		bindAttribute(shader.positionLocation, 3, vertices.positions());
		if (useUvs) {
			bindAttribute(shader.texCoordLocation, 2, vertices.uvs());
		}
		if (useNormals) {
			bindAttribute(shader.normalLocation, 3, vertices.normals());
		}
		if (useColors) {
			bindAttribute(shader.vertexColorLocation, 4, vertices.colors());
		}
		if (faces.isEmpty()) {
			// Without faces, every three consecutive points form a triangle.
			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, count);
		} else {
			if (indices == null || indexedFaces != faces.size()) {
				indices = new IndexBuffer(faces.size());
				for (int i = 0; i < faces.size(); i++) {
					Face face = faces.get(i);
					// GL reads these as unsigned 16-bit values, so vertex indices must stay below
					// 65536.
					indices.addTriangle((short) face.a, (short) face.b, (short) face.c);
				}
				indexedFaces = faces.size();
			}
			// GL reads a client buffer from its current position, so the position is reset to 0
			// first.
			indices.getBuffer().position(0);
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, faces.size() * 3, GLES20.GL_UNSIGNED_SHORT, indices.getBuffer());
		}
		if (blendMode == 1) {
			// Back to the premultiplied blend that the other objects draw with.
			GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		}
		// All four are disabled whether or not they were enabled. Negative locations are skipped.
		disableAttribute(shader.positionLocation);
		disableAttribute(shader.texCoordLocation);
		disableAttribute(shader.normalLocation);
		disableAttribute(shader.vertexColorLocation);
		// onUnbind is called only when onBind was, that is for a RenewableTexture with a non-zero
		// id.
		if (texture != null && textureId != 0) {
			texture.onUnbind();
		}
	}

	private ShaderProgram defaultShader() {
		// A texture counts only when the mesh has texture coordinates.
		boolean textured = useUvs && (texture != null || glTexture != null);
		if (textured) {
			return useColors ? ShaderPrograms.vertexAlphaTextureProgram : ShaderPrograms.alphaTextureProgram;
		}
		return useColors ? ShaderPrograms.vertexColorProgram : ShaderPrograms.colorProgram;
	}

	private int bindTexture() {
		int id = 0;
		if (texture != null) {
			// prepare() comes before reading the id. An id of 0 binds no texture.
			texture.prepare();
			id = texture.getTextureId();
			if (id != 0) {
				texture.onBind();
			}
		} else if (glTexture != null) {
			id = glTexture.getTextureId();
		}
		// Always texture unit 0.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
		return id;
	}

	private void bindAttribute(int location, int size, AttributeBuffer buffer) {
		// A shader without this attribute reports -1, and the attribute is skipped.
		if (location < 0) {
			return;
		}
		GLES20.glEnableVertexAttribArray(location);
		// The first draw uploads the buffer. If the id is still 0 afterwards, the data is read
		// from memory instead.
		if (useVbo && buffer.getBufferId() == 0) {
			buffer.upload();
		}
		if (useVbo && buffer.getBufferId() != 0) {
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer.getBufferId());
			// The last argument is a byte offset into the bound buffer.
			GLES20.glVertexAttribPointer(location, size, GLES20.GL_FLOAT, false, 0, 0);
			// Unbinding is required: while a buffer is bound, a later client-memory pointer would
			// be read as an offset into it.
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		} else {
			buffer.getBuffer().position(0);
			GLES20.glVertexAttribPointer(location, size, GLES20.GL_FLOAT, false, 0, buffer.getBuffer());
		}
	}

	private static void disableAttribute(int location) {
		if (location >= 0) {
			GLES20.glDisableVertexAttribArray(location);
		}
	}
}
