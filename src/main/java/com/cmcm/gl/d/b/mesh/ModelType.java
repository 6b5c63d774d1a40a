/*
 * Model formats ModelFactory can create; OBJ is the only one.
 */
package com.cmcm.gl.d.b.mesh;

public enum ModelType {
    OBJ
}
