/*
 * Supplies extra text that ShaderUtils appends to GL error exception messages.
 */
package com.cmcm.gl.gles.util;

public interface ErrorContext {
    String describe();
}
