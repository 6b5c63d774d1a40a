package com.engine.parser.node;

import com.cmcm.gl.engine.GLEngine;
import com.engine.parser.function.ThemeManager;
import com.engine.parser.theme.ResourceLoader;

/**
 * Image with a mask, loaded from a resource id or from theme paths for both the image and the
 * mask.
 */
public class LabelNode extends TexturedSceneObject {
    public LabelNode(ThemeManager tm, int id, String mask) {
        super(tm);
        setNode(ResourceLoader.loadTexture(GLEngine.getInstance().getContext(), id, mask));
    }

    public LabelNode(ThemeManager tm, String path, String maskPath) {
        super(tm);
        setNode(ResourceLoader.loadTexture(tm, path, maskPath));
    }
}
