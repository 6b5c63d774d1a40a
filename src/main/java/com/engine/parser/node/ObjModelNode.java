package com.engine.parser.node;

import com.cmcm.gl.engine.GLEngine;
import com.engine.parser.function.ThemeManager;
import com.engine.parser.theme.ResourceLoader;

/**
 * OBJ model node, loaded either from a raw resource id through the engine context or from a theme
 * resource name.
 */
public class ObjModelNode extends TexturedSceneObject {
    public ObjModelNode(ThemeManager tm, int id) {
        super(tm);
        // The id is resolved with the engine's context, not the theme manager.
        setNode(ResourceLoader.loadModel(GLEngine.getInstance().getContext(), id));
    }

    public ObjModelNode(ThemeManager tm, String path) {
        super(tm);
        setNode(ResourceLoader.loadModel(tm, path));
    }
}
