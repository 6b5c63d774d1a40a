/*
 * Keeps one shared instance each of the Gaussian, horizontal and vertical blur filters and the mix
 * filter in static fields.
 */
package com.cmcm.gl.shader;

import com.cmcm.gl.shader.filter.GaussianBlurFilter;
import com.cmcm.gl.shader.filter.HorizontalBlurFilter;
import com.cmcm.gl.shader.filter.MixFilter;
import com.cmcm.gl.shader.filter.VerticalBlurFilter;

public class ProgramHolder {
    public static GaussianBlurFilter gaussianBlurFilter;
    public static MixFilter mixFilter;
    public static HorizontalBlurFilter horizontalBlurFilter;
    public static VerticalBlurFilter verticalBlurFilter;

    /**
     * Each call builds four new filters and overwrites the fields, so references taken earlier
     * keep the old objects.
     */
    public static void createGlPrograms() {

        mixFilter = new MixFilter();
        gaussianBlurFilter = new GaussianBlurFilter();
        horizontalBlurFilter = new HorizontalBlurFilter();
        verticalBlurFilter = new VerticalBlurFilter();

    }

}
