/*
 * Checks that mesh loading turns OBJ text into one child object per group, with faces re-indexed
 * to each child's own zero-based points. It also checks that MeshBuilder keeps the vertices of
 * separate face groups apart when it builds a textured mesh.
 */
package com.cmcm.gl.d.b.mesh;

import static org.junit.Assert.assertEquals;

import com.cmcm.gl.engine.geom.Face;
import com.cmcm.gl.engine.geom.TexCoord;
import com.cmcm.gl.engine.geometry.Vector3;
import com.cmcm.gl.engine.scene.object3d.ObjectGroup;
import com.cmcm.gl.scene.object3d.Object3d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModelLoaderTest {

    @Test
    public void parsesObjPartsIntoMeshes() throws Exception {
        // The two groups share four positions, three texture coordinates and one normal: tri uses
        // full v/vt/vn references, while quad uses bare position indices and has four corners.
        String obj = "v 0 0 0\nv 1 0 0\nv 1 1 0\nv 0 1 0\nvt 0 0\nvt 1 0\nvt 1 1\nvn 0 0 1\n"
                + "g tri\nusemtl wall\nf 1/1/1 2/2/1 3/3/1\n"
                + "g quad\nf 1 2 3 4\n";
        ModelLoader loader = ModelFactory.create(ModelType.OBJ, RuntimeEnvironment.getApplication(), 0);
        ObjectGroup model = loader.parse(new ByteArrayInputStream(obj.getBytes("UTF-8")));

        // Each g line starts a new child, in file order.
        assertEquals(2, model.getChildren().size());
        Object3d tri = model.getChildren().get(0);
        // Only the three positions tri refers to are kept, not all four in the file; OBJ's 1-based
        // index 3 becomes point 2, the vertex at (1, 1, 0).
        assertEquals(3, tri.getPoints().size());
        assertEquals(1f, tri.getPoints().getX(2), 0f);
        assertEquals(1f, tri.getPoints().getY(2), 0f);
        // OBJ v = 1 is the top of the image, GL v = 0.
        assertEquals(0f, tri.getVertices().uvs().getV(2), 1e-6f);
        assertFace(tri.getFaces().get(0), 0, 1, 2);
        Object3d quad = model.getChildren().get(1);
        assertEquals(4, quad.getPoints().size());
        // The four-cornered face is split into two triangles, and the second one uses points 1, 2
        // and 3.
        assertEquals(2, quad.getFaces().size());
        assertFace(quad.getFaces().get(1), 1, 2, 3);
    }

    @Test
    public void texturedFaceGroupsKeepTheirOwnVertices() {
        ArrayList vertices = new ArrayList();
        ArrayList uvs = new ArrayList();
        for (int i = 0; i < 6; i++) {
            vertices.add(new Vector3(i, 0, 0));
            uvs.add(new TexCoord());
        }
        MeshBuilder builder = new MeshBuilder(vertices, uvs, new ArrayList());
        for (int g = 0; g < 2; g++) {
            FaceGroup face = new FaceGroup();
            face.count = 3;
            face.vertexIndices = new int[]{g * 3, g * 3 + 1, g * 3 + 2};
            // Both index arrays are the same object, so each corner's texture coordinate has the
            // same index as its vertex.
            face.texCoordIndices = face.vertexIndices;
            face.hasTexCoords = true;
            builder.faces.add(face);
        }
        builder.faceCount = 2;
        Object3d mesh = builder.buildTexturedMesh(null);

        List<Face> faces = mesh.getFaces();
        assertFace(faces.get(0), 0, 1, 2);
        assertFace(faces.get(1), 3, 4, 5);
        // Point 5 is the sixth input vertex, built at x = 5, so the second group's points follow
        // the first's, unmerged and in order.
        assertEquals(5f, mesh.getPoints().getX(5), 0f);
    }

    private static void assertFace(Face face, int a, int b, int c) {
        assertEquals(a, face.a);
        assertEquals(b, face.b);
        assertEquals(c, face.c);
    }
}
