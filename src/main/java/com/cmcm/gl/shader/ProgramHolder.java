package com.cmcm.gl.shader;

import com.cmcm.gl.shader.filter.GaussianBlurFilter;
import com.cmcm.gl.shader.filter.HorizontalBlurFilter;
import com.cmcm.gl.shader.filter.MixFilter;
import com.cmcm.gl.shader.filter.VerticalBlurFilter;

/**
 * Field names here do not match the filter types they hold; each field keeps the type declared
 * beside it, so look at the type rather than the name.
 */
public class ProgramHolder {
    public static GaussianBlurFilter plainProgram;
    public static MixFilter lerpTextureProgram;
    public static HorizontalBlurFilter textureBlendProgram;
    public static VerticalBlurFilter colorProgram;

    /**
     * Builds a fresh filter for every field, replacing whatever instances were there before.
     */
    public static void createGlPrograms() {

        lerpTextureProgram = new MixFilter();
        plainProgram = new GaussianBlurFilter();
        textureBlendProgram = new HorizontalBlurFilter();
        colorProgram = new VerticalBlurFilter();

    }

}
