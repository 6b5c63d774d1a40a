package com.cmcm.gl.d.b.mesh;

import android.content.Context;

import com.cmcm.gl.engine.geom.TexCoord;
import com.cmcm.gl.engine.geometry.Vector3;
import com.cmcm.gl.engine.scene.object3d.ObjectGroup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Wavefront OBJ loader: v, vt and vn lines fill lists shared by every part; each o or g line starts
 * a new part, usemtl names its texture, and f lines add polygons (1-based or negative indices,
 * forms v, v/t, v//n and v/t/n).
 */
public class ObjModelLoader extends ModelLoader {

    public ObjModelLoader(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public ObjectGroup parse(InputStream in) throws IOException {
        ArrayList vertices = new ArrayList();
        ArrayList texCoords = new ArrayList();
        ArrayList normals = new ArrayList();
        ArrayList parts = new ArrayList();
        // A first part exists before any o or g line, so faces that come before a name line still
        // have a part.
        MeshBuilder part = new MeshBuilder(vertices, texCoords, normals);
        parts.add(part);
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            // Blank lines give an empty first token, and comment lines give "#"; neither matches a
            // type, so both are skipped.
            String[] tokens = line.trim().split("\\s+");
            String type = tokens[0];
            if (type.equals("v")) {
                vertices.add(new Vector3(Float.parseFloat(tokens[1]), Float.parseFloat(tokens[2]), Float.parseFloat(tokens[3])));
            } else if (type.equals("vt")) {
                TexCoord uv = new TexCoord();
                uv.u = Float.parseFloat(tokens[1]);
                // OBJ puts v = 0 at the bottom of the image, GL at the top.
                uv.v = tokens.length > 2 ? -Float.parseFloat(tokens[2]) : 0f;
                texCoords.add(uv);
            } else if (type.equals("vn")) {
                normals.add(new Vector3(Float.parseFloat(tokens[1]), Float.parseFloat(tokens[2]), Float.parseFloat(tokens[3])));
            } else if (type.equals("o") || type.equals("g")) {
                // A part with no faces yet is renamed instead of left empty.
                if (!part.faces.isEmpty()) {
                    part = new MeshBuilder(vertices, texCoords, normals);
                    parts.add(part);
                }
            } else if (type.equals("usemtl") && tokens.length > 1) {
                part.textureName = tokens[1];
            } else if (type.equals("f")) {
                // Counts are taken when the f line is read, so negative indices count back from
                // the lines read so far.
                part.faces.add(parseFace(part, tokens, vertices.size(), texCoords.size(), normals.size()));
            }
        }
        ObjectGroup group = new ObjectGroup();
        for (int i = 0; i < parts.size(); i++) {
            MeshBuilder builder = (MeshBuilder) parts.get(i);
            // Parts without faces are skipped, such as the first part when the file opens with an
            // o line.
            if (builder.faceCount > 0) {
                group.addChild(builder.buildMesh());
            }
        }
        return group;
    }

    private FaceGroup parseFace(MeshBuilder part, String[] tokens, int vertexCount, int texCount, int normalCount) {
        FaceGroup face = new FaceGroup();
        // One corner per token after "f": "f 1 2 3 4" gives 4.
        face.count = tokens.length - 1;
        face.vertexIndices = new int[face.count];
        face.texCoordIndices = new int[face.count];
        face.normalIndices = new int[face.count];
        face.hasTexCoords = true;
        face.hasNormals = true;
        for (int i = 0; i < face.count; i++) {
            String[] refs = tokens[i + 1].split("/");
            face.vertexIndices[i] = toIndex(refs[0], vertexCount);
            // Stays true only if every corner so far has a uv; once one corner lacks it, later
            // corners are not read.
            face.hasTexCoords &= refs.length > 1 && refs[1].length() > 0;
            if (face.hasTexCoords) {
                face.texCoordIndices[i] = toIndex(refs[1], texCount);
            }
            face.hasNormals &= refs.length > 2 && refs[2].length() > 0;
            if (face.hasNormals) {
                face.normalIndices[i] = toIndex(refs[2], normalCount);
            }
        }
        if (!face.hasNormals) {
            // One missing normal on any corner makes the whole face use a computed face normal.
            part.computeFaceNormal(face);
        }
        // A quad is split into two triangles, everything else counts as one.
        part.faceCount += face.count == 4 ? 2 : 1;
        return face;
    }

    private static int toIndex(String ref, int count) {
        int index = Integer.parseInt(ref);
        // With 10 items read, "-1" gives 9 and "1" gives 0.
        return index < 0 ? count + index : index - 1;
    }
}
