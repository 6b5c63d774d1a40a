/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.cmcm.gl.engine.effect.blur;

class BlurDefaults {
}
