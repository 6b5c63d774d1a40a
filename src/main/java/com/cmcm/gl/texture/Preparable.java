/*
 * Single-method interface for objects that do their work in prepare.
 */
package com.cmcm.gl.texture;

public interface Preparable {
    public void prepare();
}
