/*
 * Builds meshes for the Model element from OBJ and COLLADA sources. The OBJ overloads parse
 * through the library's OBJ factory or loader and keep only the first child of the result. The
 * animated overloads open a raw resource or a theme stream and hand it to parseAnimated.
 * parseAnimated makes one pull-parser pass that gathers float arrays, index data and animation
 * matrices. It then builds a textured mesh whose FrameController plays the frames in the mode from
 * playMode. Each stream-based loader closes its stream in finally and rethrows any failure as a
 * RuntimeException that names the source and keeps the cause.
 */
package com.engine.parser.theme;

import android.content.Context;
import android.util.Xml;

import com.cmcm.gl.d.b.mesh.FaceGroup;
import com.cmcm.gl.d.b.mesh.FrameController;
import com.cmcm.gl.d.b.mesh.MeshBuilder;
import com.cmcm.gl.d.b.mesh.ModelFactory;
import com.cmcm.gl.d.b.mesh.ModelPart;
import com.cmcm.gl.d.b.mesh.ModelType;
import com.cmcm.gl.d.b.mesh.ObjModelLoader;
import com.cmcm.gl.engine.geom.TexCoord;
import com.cmcm.gl.engine.geometry.Vector3;
import com.cmcm.gl.scene.object3d.FrameAnimatedObject;
import com.cmcm.gl.scene.object3d.Object3d;
import com.engine.parser.function.ThemeManager;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the Model element's meshes: OBJ models (the mesh of the file's first object), and
 * animated models read from COLLADA (DAE) files, whose baked per-frame matrices play through
 * FrameAnimatedObject. Sources are raw resource ids or theme resource names.
 */
public class ResourceLoader {

    public static Object3d loadModel(Context context, int id) {
        // Only the first child of the parsed container is returned, so any further objects in the
        // file are dropped.
        return ModelFactory.create(ModelType.OBJ, context, id).parse().getChildren().get(0);
    }

    public static Object3d loadModel(ThemeManager tm, String name) {
        InputStream in = null;
        try {
            in = tm.openStream(name);
            return new ObjModelLoader(tm.getContext(), 0).parse(in).getChildren().get(0);
        } catch (Exception e) {
            throw new RuntimeException("Could not read model " + name, e);
        } finally {
            if (in != null) {
                try {
                    // A failure while closing is ignored, so it cannot replace the returned model
                    // or the exception already being thrown.
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static Object3d loadModel(Context context, int id, String animationMode) {
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(id);
            return parseAnimated(in, animationMode);
        } catch (Exception e) {
            throw new RuntimeException("Could not read model " + id, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static Object3d loadModel(ThemeManager tm, String name, String animationMode) {
        InputStream in = null;
        try {
            in = tm.openStream(name);
            return parseAnimated(in, animationMode);
        } catch (Exception e) {
            throw new RuntimeException("Could not read model " + name, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Matching ignores case; null or any other string falls through to clamp, since
     * equalsIgnoreCase with a null argument is false.
     */
    private static int playMode(String animationMode) {
        if ("loop".equalsIgnoreCase(animationMode)) {
            return FrameAnimatedObject.PLAY_LOOP;
        }
        if ("pingpong".equalsIgnoreCase(animationMode)) {
            return FrameAnimatedObject.PLAY_PING_PONG;
        }
        return FrameAnimatedObject.PLAY_CLAMP;
    }

    /**
     * Reads the first triangle list of a COLLADA file (POSITION, NORMAL and TEXCOORD inputs) and
     * the matrices of its animation, 16 floats per frame.
     */
    private static Object3d parseAnimated(InputStream in, String animationMode) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        // A float_array is stored under the id of the most recent source element, so each array is
        // keyed by its enclosing source's id.
        HashMap<String, float[]> arrays = new HashMap<String, float[]>();
        // Maps a vertices element's id to its POSITION source, because the VERTEX input reaches
        // positions through that element.
        HashMap<String, String> vertexSources = new HashMap<String, String>();
        HashMap<String, Integer> offsets = new HashMap<String, Integer>();
        HashMap<String, String> inputs = new HashMap<String, String>();
        ArrayList<String> outputs = new ArrayList<String>();
        String source = null;
        String vertices = null;
        boolean inTriangles = false;
        boolean inAnimation = false;
        // Number of indices per corner, the largest input offset plus one: offsets 0, 1 and 2 for
        // VERTEX, NORMAL and TEXCOORD give 3.
        int stride = 0;
        int[] indices = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            String tag = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                if (tag.equals("source")) {
                    source = parser.getAttributeValue(null, "id");
                } else if (tag.equals("float_array")) {
                    arrays.put(source, parseFloats(parser.nextText()));
                } else if (tag.equals("vertices")) {
                    vertices = parser.getAttributeValue(null, "id");
                } else if (tag.equals("animation")) {
                    inAnimation = true;
                } else if ((tag.equals("triangles") || tag.equals("polylist")) && indices == null) {
                    inTriangles = true;
                } else if (tag.equals("input")) {
                    String semantic = parser.getAttributeValue(null, "semantic");
                    // Drops the leading character of the reference, the '#' of a local "#id" link,
                    // so it matches the stored ids.
                    String ref = parser.getAttributeValue(null, "source").substring(1);
                    if (inTriangles) {
                        int offset = Integer.parseInt(parser.getAttributeValue(null, "offset"));
                        offsets.put(semantic, offset);
                        inputs.put(semantic, ref);
                        stride = Math.max(stride, offset + 1);
                    } else if (inAnimation && semantic.equals("OUTPUT")) {
                        outputs.add(ref);
                    } else if (vertices != null && semantic.equals("POSITION")) {
                        vertexSources.put(vertices, ref);
                    }
                } else if (tag.equals("p") && inTriangles) {
                    // Indices are read through the float parser and truncated to int.
                    float[] values = parseFloats(parser.nextText());
                    indices = new int[values.length];
                    for (int i = 0; i < values.length; i++) {
                        indices[i] = (int) values[i];
                    }
                }
            } else if (event == XmlPullParser.END_TAG) {
                if (tag.equals("animation")) {
                    inAnimation = false;
                } else if (tag.equals("triangles") || tag.equals("polylist")) {
                    inTriangles = false;
                } else if (tag.equals("vertices")) {
                    vertices = null;
                }
            }
        }
        // Resolved in two steps: the VERTEX input names a vertices id, which vertexSources maps to
        // the position array's id.
        float[] positions = arrays.get(vertexSources.get(inputs.get("VERTEX")));
        float[] normals = arrays.get(inputs.get("NORMAL"));
        float[] uvs = arrays.get(inputs.get("TEXCOORD"));
        ArrayList vertexList = new ArrayList();
        ArrayList normalList = new ArrayList();
        ArrayList uvList = new ArrayList();
        // Positions are grouped three at a time; leftover values that do not fill a group are
        // ignored, as with normals and UVs below.
        for (int i = 0; i + 2 < positions.length; i += 3) {
            vertexList.add(new Vector3(positions[i], positions[i + 1], positions[i + 2]));
        }
        for (int i = 0; normals != null && i + 2 < normals.length; i += 3) {
            normalList.add(new Vector3(normals[i], normals[i + 1], normals[i + 2]));
        }
        for (int i = 0; uvs != null && i + 1 < uvs.length; i += 2) {
            TexCoord uv = new TexCoord();
            uv.u = uvs[i];
            // COLLADA puts v = 0 at the bottom of the image, GL at the top.
            uv.v = -uvs[i + 1];
            uvList.add(uv);
        }
        MeshBuilder builder = new MeshBuilder(vertexList, uvList, normalList);
        FaceGroup face = new FaceGroup();
        // One entry per corner, not per triangle: 36 indices with stride 3 give 12 corners.
        face.count = indices.length / stride;
        face.vertexIndices = new int[face.count];
        face.normalIndices = new int[face.count];
        face.texCoordIndices = new int[face.count];
        face.hasNormals = normals != null;
        face.hasTexCoords = uvs != null;
        for (int i = 0; i < face.count; i++) {
            // Corner i reads each semantic at its own offset within its tuple: with stride 3 and
            // NORMAL at offset 1, corner 2 reads indices[7].
            face.vertexIndices[i] = indices[i * stride + offsets.get("VERTEX")];
            if (face.hasNormals) {
                face.normalIndices[i] = indices[i * stride + offsets.get("NORMAL")];
            }
            if (face.hasTexCoords) {
                face.texCoordIndices[i] = indices[i * stride + offsets.get("TEXCOORD")];
            }
        }
        builder.faces.add(face);
        // Three corners make a triangle, so the 12 corners above give 4 faces.
        builder.faceCount = face.count / 3;
        ArrayList frames = new ArrayList();
        // Every animation output is split into 16-float matrices and appended in order, so several
        // outputs join into one frame list.
        for (String output : outputs) {
            float[] matrices = arrays.get(output);
            for (int i = 0; matrices != null && i + 15 < matrices.length; i += 16) {
                // COLLADA matrices are row-major, GL ones column-major.
                float[] frame = new float[16];
                for (int j = 0; j < 16; j++) {
                    // Transposes one matrix: j = 1 reads source offset 4 (row 1, column 0), and j
                    // = 4 reads offset 1.
                    frame[j] = matrices[i + (j % 4) * 4 + j / 4];
                }
                frames.add(frame);
            }
        }
        // Without any output matrices the mesh gets no animation part but is still built with a
        // frame controller.
        if (!frames.isEmpty()) {
            builder.animation = new ModelPart("animation", frames);
        }
        return builder.buildTexturedMesh(new FrameController(playMode(animationMode)));
    }

    private static float[] parseFloats(String text) {
        // Trimming first keeps leading whitespace from producing an empty first token; empty text
        // still yields one empty token, which makes parseFloat throw.
        String[] parts = text.trim().split("\\s+");
        float[] values = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Float.parseFloat(parts[i]);
        }
        return values;
    }
}
