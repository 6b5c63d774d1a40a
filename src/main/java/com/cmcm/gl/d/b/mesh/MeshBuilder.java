/*
 * Builds meshes from indexed polygon data. Callers fill the vertex, texture coordinate and normal
 * lists and the list of FaceGroup entries, set faceCount, then call buildMesh or
 * buildTexturedMesh. Both give every corner its own vertex in a new Object3d, with a copied
 * texture coordinate shifted by one in v, a normal or zero vector, and white color. buildMesh
 * splits triangles and quads into triangles and then empties the face list. buildTexturedMesh
 * takes corners in threes, returns a FrameAnimatedObject when animation is set, and leaves the
 * face list as it is.
 */
package com.cmcm.gl.d.b.mesh;

import com.cmcm.gl.engine.util.Color;
import com.cmcm.gl.engine.geom.Face;
import com.cmcm.gl.engine.geom.TexCoord;
import com.cmcm.gl.engine.geometry.Vector3;
import com.cmcm.gl.scene.object3d.FrameAnimatedObject;
import com.cmcm.gl.scene.object3d.Object3d;

import java.util.ArrayList;

/**
 * Collects vertices, texture coordinates, normals and face groups, then turns the face groups
 * into an Object3d.
 */
public class MeshBuilder {
    /**
     * Lookup lists that FaceGroup indices point into; the three-argument constructor keeps the
     * caller's lists themselves, so additions such as computeFaceNormal's show up there too.
     */
    protected ArrayList vertices;
    protected ArrayList texCoords;
    protected ArrayList normals;
    public ArrayList faces;
    public String textureName;
    /**
     * Sizes the new Object3d at faceCount * 3 vertices and faceCount faces, so it must be set
     * before building; nothing derives it from faces.
     */
    public int faceCount;
    /**
     * When non-null, buildTexturedMesh builds a FrameAnimatedObject from its items.
     */
    public ModelPart animation;
    private static Color WHITE = new Color(255, 255, 255, 255);

    public MeshBuilder() {
        this.faceCount = 0;
        this.vertices = new ArrayList();
        this.texCoords = new ArrayList();
        this.normals = new ArrayList();
        this.textureName = "";
        this.faces = new ArrayList();
    }

    public MeshBuilder(ArrayList vertices, ArrayList texCoords, ArrayList normals) {
        this.faceCount = 0;
        this.vertices = vertices;
        this.texCoords = texCoords;
        this.normals = normals;
        this.textureName = "";
        this.faces = new ArrayList();
    }

    public Object3d buildMesh() {
        Object3d mesh = new Object3d(this.faceCount * 3, this.faceCount);
        mesh.setTextureName(this.textureName);
        this.addFaces(mesh);
        return mesh;
    }

    public Object3d buildTexturedMesh(FrameController controller) {
        Object3d mesh;
        // controller is only read on this path, so it may be null when no animation is set.
        if (this.animation != null) {
            mesh = new FrameAnimatedObject(this.faceCount * 3, this.faceCount, this.animation.items);
        } else {
            mesh = new Object3d(this.faceCount * 3, this.faceCount);
        }

        mesh.setTextureName(this.textureName);
        if (mesh instanceof FrameAnimatedObject) {
            ((FrameAnimatedObject) mesh).setPlayMode(controller.getPlayMode());
        }

        this.addTexturedFaces(mesh);
        return mesh;
    }

    // Normal of the face's plane, from the cross product of two edges of its first triangle.
    public void computeFaceNormal(FaceGroup face) {
        // Needs count of at least 3 and valid vertex indices. Example: corners (0,0,0), (1,0,0),
        // (0,1,0) give edges (1,0,0) and (0,1,0), whose cross product (0,0,1) is already unit
        // length.
        Vector3 v1 = (Vector3) this.vertices.get(face.vertexIndices[0]);
        Vector3 v2 = (Vector3) this.vertices.get(face.vertexIndices[1]);
        Vector3 v3 = (Vector3) this.vertices.get(face.vertexIndices[2]);
        Vector3 vt1 = Vector3.subtract(v2, v1);
        Vector3 vt2 = Vector3.subtract(v3, v1);
        Vector3 normal = new Vector3();
        normal.x = vt1.y * vt2.z - vt1.z * vt2.y;
        normal.y = -(vt2.z * vt1.x - vt2.x * vt1.z);
        normal.z = vt1.x * vt2.y - vt2.x * vt1.y;
        double p = Math.sqrt((double) (normal.x * normal.x + normal.y * normal.y + normal.z * normal.z));
        normal.x = (float) ((double) normal.x / p);
        normal.y = (float) ((double) normal.y / p);
        normal.z = (float) ((double) normal.z / p);
        // A new normal is appended on each call rather than reused, and every corner of the face
        // is pointed at that one entry.
        this.normals.add(normal);
        int index = this.normals.size() - 1;
        face.normalIndices = new int[face.count];

        for (int i = 0; i < face.count; ++i) {
            face.normalIndices[i] = index;
        }

        face.hasNormals = true;
    }

    private void addTexturedFaces(Object3d mesh) {
        int faceCount = this.faces.size();
        int index = 0;

        // index counts vertex slots per emitted triangle; for faces of three corners it matches
        // the vertices added, e.g. 6 after two faces. The face list is not cleared, so calling
        // again rebuilds the same faces.
        for (int i = 0; i < faceCount; ++i) {
            FaceGroup face = (FaceGroup) this.faces.get(i);

            for (int j = 0; j < face.count; ++j) {
                Vector3 vertex = (Vector3) this.vertices.get(face.vertexIndices[j]);
                TexCoord uv;
                if (face.hasTexCoords) {
                    // A copy is taken so the v shift below never changes the shared entry in
                    // texCoords.
                    uv = ((TexCoord) this.texCoords.get(face.texCoordIndices[j])).copy();
                } else {
                    uv = new TexCoord();
                }

                Vector3 normals = face.hasNormals ? (Vector3) this.normals.get(face.normalIndices[j]) : new Vector3();
                uv.v = uv.v + 1.0F;
                mesh.getVertices().addVertex(vertex, uv, normals, WHITE);
                // One triangle is emitted per three corners, at j = 0, 3, and so on.
                if (j % 3 == 0) {
                    mesh.getFaces().add(new Face(index, index + 1, index + 2));
                    index += 3;
                }
            }
        }

    }

    private void addFaces(Object3d mesh) {
        int faceCount = this.faces.size();
        int index = 0;

        for (int i = 0; i < faceCount; ++i) {
            FaceGroup face = (FaceGroup) this.faces.get(i);

            for (int j = 0; j < face.count; ++j) {
                Vector3 vertex = (Vector3) this.vertices.get(face.vertexIndices[j]);
                TexCoord uv;
                if (face.hasTexCoords) {
                    uv = ((TexCoord) this.texCoords.get(face.texCoordIndices[j])).copy();
                } else {
                    uv = new TexCoord();
                }

                Vector3 normals = face.hasNormals ? (Vector3) this.normals.get(face.normalIndices[j]) : new Vector3();
                uv.v = uv.v + 1.0F;
                mesh.getVertices().addVertex(vertex, uv, normals, WHITE);
            }

            // Quad ABCD becomes triangles (A,B,D) and (B,C,D); faces of any other count still add
            // their vertices but get no triangles.
            if (face.count == 3) {
                mesh.getFaces().add(new Face(index, index + 1, index + 2));
            } else if (face.count == 4) {
                mesh.getFaces().add(new Face(index, index + 1, index + 3));
                mesh.getFaces().add(new Face(index + 1, index + 2, index + 3));
            }

            // Advances by the corner count in every case, so index is always the first vertex of
            // the next face group.
            index += face.count;
        }

        // After this, a second buildMesh call yields a mesh with no faces unless new groups are
        // added.
        this.clearFaces();
    }

    protected void clearFaces() {
        this.faces.clear();
    }
}
