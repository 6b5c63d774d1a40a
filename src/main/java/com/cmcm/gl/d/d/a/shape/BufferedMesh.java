/*
 * Keeps a CPU-side mesh and index list and mirrors them into three GL buffer objects for
 * positions, uvs and indices. Subclasses build their geometry and hand it over with setData.
 * ensureUploaded then creates and fills the buffers the first time it runs, and re-sends positions
 * and uvs whenever markDirty has been called since. Index data is sent only once.
 */
package com.cmcm.gl.d.d.a.shape;

import android.opengl.GLES20;

import com.cmcm.gl.engine.geometry.MeshBuilder;
import com.cmcm.gl.engine.geometry.Vector3;
import com.cmcm.gl.engine.geometry.buffer.IndexBuffer;
import com.cmcm.gl.engine.render.node.Renderable;

public class BufferedMesh {
    private MeshBuilder mesh;
    private IndexBuffer indexData;
    private boolean enabled = false;
    protected float[] offset = new float[2];

    private int positionVbo;
    private int uvVbo;
    private int indexVbo;
    private int indexCount;
    private int elementCount;
    private boolean dirty = false;

    /**
     * Splits quad i1-i2-i3-i4 along its i1-i3 diagonal into triangles (i1,i3,i2) and (i1,i4,i3).
     * Indices are narrowed to short, so a vertex index above 32767 does not fit.
     */
    public static void addQuadIndices(IndexBuffer data, int i1, int i2, int i3, int i4) {
        //在子网格中添加一个四位两个三角形在0-based顶点索引
        data.addTriangle((short) i1, (short) i3, (short) i2);
        data.addTriangle((short) i1, (short) i4, (short) i3);
    }

    /**
     * Shifts every position by the given vector and writes it back with set. It does not mark the
     * mesh dirty, so after the first upload the change reaches the GL buffer only once markDirty
     * is called.
     */
    public void translateVertices(float tx, float ty, float tz) {
        int count = mesh.positions().size();
        Vector3 translation = new Vector3(tx, ty, tz);

        for (int i = 0; i < count; i++) {
            Vector3 position = mesh.positions().get(i);
            position.add(translation);
            mesh.positions().set(i, position);
        }
    }

    public void onRender(Renderable drawable) {

    }

    public void setData(MeshBuilder mesh, IndexBuffer indexData) {
        this.mesh = mesh;
        this.indexData = indexData;
        // indexCount is taken from the index buffer's limit at the moment setData runs.
        indexCount = indexData.getBuffer().limit();
    }



    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public float[] getOffset() {
        return offset;
    }

    public MeshBuilder getMesh() {
        return mesh;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public IndexBuffer getIndexData() {
        return indexData;
    }

    public int getPositionVbo() {
        return positionVbo;
    }

    public int getIndexVbo() {
        return indexVbo;
    }

    public int getUvVbo() {
        return uvVbo;
    }

    public int getIndexCount() {
        return indexCount;
    }


    /**
     * Must run with a GL context current on the calling thread. A zero positionVbo means the
     * buffers were never generated, so this branch runs once per mesh, and later calls only
     * re-upload positions and uvs when dirty.
     */
    public final void ensureUploaded() {
        if (positionVbo == 0) {
            int[] temp = new int[1];

            //upload positions
            GLES20.glGenBuffers(1, temp, 0);
            positionVbo = temp[0];
            uploadPositions();

            //upload uvs
            GLES20.glGenBuffers(1, temp, 0);
            uvVbo = temp[0];
            uploadUvs();

            //upload index
            GLES20.glGenBuffers(1, temp, 0);
            indexVbo = temp[0];
            uploadIndices();
        }

        if (dirty) {
            uploadPositions();
            uploadUvs();
            dirty = false;
        }
    }

    public void markDirty() {
        dirty = true;
    }

    public void uploadPositions() {
        // Rewinding to 0 makes glBufferData read from the start. The byte size uses the whole
        // capacity at 4 bytes per float, not the limit.
        mesh.positions().getBuffer().position(0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, positionVbo);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mesh.positions().getBuffer().capacity() * 4, mesh.positions().getBuffer(), GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    public void uploadUvs() {
        mesh.uvs().getBuffer().position(0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, uvVbo);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mesh.uvs().getBuffer().capacity() * 4, mesh.uvs().getBuffer(), GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    public void uploadIndices() {
        elementCount = indexData.getBuffer().limit();

        indexData.getBuffer().position(0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexVbo);
        // Indices are 16-bit shorts, hence 2 bytes per entry.
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexData.getBuffer().capacity() * 2, indexData.getBuffer(), GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }
}
