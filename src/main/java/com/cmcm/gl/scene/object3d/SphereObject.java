/*
 * Builds a UV sphere as (stacks+1) rings of (slices+1) vertices. Each vertex starts from (0,1,0)
 * and is passed through rotateX by PI*stack/stacks, then rotateY by 2PI*slice/slices. That vector
 * is the normal; scaled by radius it gives the position. Its UV is (slice/slices, stack/stacks).
 * The first and last vertex of each ring share a position but carry u = 0 and u = 1, so the
 * texture wraps without a shared-vertex seam. Neighbouring rings are joined by one quad per cell.
 */
package com.cmcm.gl.scene.object3d;

import com.cmcm.gl.engine.scene.util.SceneUtils;
import com.cmcm.gl.engine.util.Color;
import com.cmcm.gl.engine.geometry.Vector3;

public class SphereObject extends Object3d {

	private float radius;
	private int slices;
	private int stacks;

	public SphereObject(float radius, int slices, int stacks) {
		// Reserves exactly the vertex count that buildMesh adds, plus two faces per cell.
		super((stacks + 1) * (slices + 1), slices * stacks * 2, true, true,false);
		this.slices = slices;
		this.stacks = stacks;
		this.radius = radius;
		buildMesh();
	}
	public SphereObject(float radius, int slices, int stacks, Boolean useUvs,Boolean useNormals,Boolean useColors) {
		super((stacks + 1) * (slices + 1), slices * stacks * 2,useUvs,useNormals,useColors);
		this.slices = slices;
		this.stacks = stacks;
		this.radius = radius;
		buildMesh();
	}

	private void buildMesh() {
		Vector3 axis = new Vector3();
		Vector3 normal = new Vector3();
		Vector3 vertex = new Vector3();
		
		// Every vertex copies the default colour, so one is created if none is set.
		if(getDefaultColor() == null) setDefaultColor(new Color());
		
		for (int stack = 0; stack <= stacks; stack++) {
			float st = ((float) stack / (float) stacks);
			axis.set(0, 1, 0);
			axis.rotateX(3.1415927f * st);
			for (int slice = 0; slice <= slices; slice++) {
				float sl = ((float) slice / (float) slices);
				normal.set(axis);
				normal.rotateY(6.2831855f * sl);
				vertex.set(normal);
				vertex.multiply(radius);
				getVertices().addVertex(vertex.x, vertex.y, vertex.z, sl, st,normal.x, normal.y, normal.z, getDefaultColor().red, getDefaultColor().green, getDefaultColor().blue, getDefaultColor().alpha);
			}
		}
		// pitch is the vertex count per ring. With slices 4 (pitch 5), stack 0, slice 0 forms the
		// quad 0, 1, 6, 5.
		int pitch = slices+1;
        for (int stack = 0; stack < stacks; stack++) {
            int seam0 = stack * pitch;
            for (int slice = 0; slice < slices; slice++) {
                int seam0slice0 = seam0 + slice;
                int seam0slice1 = seam0slice0 + 1;
                int seam1slice0 = seam0slice0 + pitch;
                int seam1slice1 = seam1slice0 + 1;
                SceneUtils.addQuad(this, seam0slice0,seam0slice1,seam1slice1,seam1slice0);
            }
        }


	}

}
