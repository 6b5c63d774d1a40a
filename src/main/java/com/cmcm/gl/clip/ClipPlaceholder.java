/*
 * Empty public class with no fields or methods.
 */
package com.cmcm.gl.clip;

public class ClipPlaceholder {
}
