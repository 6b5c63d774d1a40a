package com.cmcm.gl.d.b.mesh;

/**
 * A polygon of count corners, holding per-corner indices into the builder's lists; the flags say
 * whether the texture coordinate and normal arrays are filled.
 */
public class FaceGroup {
    public boolean hasNormals;
    public boolean hasTexCoords;
    public int count;
    public int[] vertexIndices;
    public int[] texCoordIndices;
    public int[] normalIndices;
    public String name;
}
