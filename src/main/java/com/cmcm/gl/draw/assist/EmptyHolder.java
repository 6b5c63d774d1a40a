/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.cmcm.gl.draw.assist;

class EmptyHolder {
}
