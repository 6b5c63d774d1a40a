package com.engine.parser.node;

import com.cmcm.gl.engine.GLEngine;
import com.engine.parser.function.ThemeManager;
import com.engine.parser.theme.ResourceLoader;

/**
 * Animated model node read from a COLLADA (DAE) file, loaded from a raw resource id or a theme
 * resource name, with an animation mode ("loop", "pingpong", otherwise clamp).
 */
public class DaeModelNode extends TexturedSceneObject {
    public DaeModelNode(ThemeManager tm, int id, String animationMode) {
        super(tm);
        // Raw ids resolve through the engine's context.
        setNode(ResourceLoader.loadModel(GLEngine.getInstance().getContext(), id, animationMode));
    }

    public DaeModelNode(ThemeManager tm, String path, String animationMode) {
        super(tm);
        // Names resolve through the theme manager.
        setNode(ResourceLoader.loadModel(tm, path, animationMode));
    }
}
