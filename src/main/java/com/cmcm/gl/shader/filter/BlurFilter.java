/*
 * Base for blur programs; its onSizeChanged ignores pass and size unless overridden.
 */
package com.cmcm.gl.shader.filter;

import com.cmcm.gl.shader.program.ShaderProgram;

public class BlurFilter extends ShaderProgram {
    public BlurFilter () {
    }

    public void onSizeChanged (int pass, int width, int height) {

    }
}
