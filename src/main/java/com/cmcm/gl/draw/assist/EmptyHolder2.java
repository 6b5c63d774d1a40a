/*
 * Declares an empty package-private class with only a no-argument constructor.
 */
package com.cmcm.gl.draw.assist;

class EmptyHolder2 {
    EmptyHolder2() {
    }
}
