/*
 * Keeps one shared registry holding the slideshow's image paths and a fixed table of eleven pan
 * and scale animators that scripts pick by index. load replaces the whole path array, and size and
 * getPath read it, so before any load the registry is empty and size is 0.
 */
package com.engine.parser.function.node.anim.transition;

import com.engine.parser.anim.scale.Animator;
import com.engine.parser.anim.scale.PanXNegative;
import com.engine.parser.anim.scale.PanXNegativeYPositive;
import com.engine.parser.anim.scale.PanXPositive;
import com.engine.parser.anim.scale.PanXPositiveYNegative;
import com.engine.parser.anim.scale.PanXYNegative;
import com.engine.parser.anim.scale.PanXYPositive;
import com.engine.parser.anim.scale.PanYNegative;
import com.engine.parser.anim.scale.PanYPositive;
import com.engine.parser.anim.scale.ScaleDown;
import com.engine.parser.anim.scale.ScaleFixed;
import com.engine.parser.anim.scale.ScaleUp;

/**
 * The slideshow's image paths and the transitions scripts choose from by index.
 */
public class TransitionRegistry {
    private static final TransitionRegistry INSTANCE = new TransitionRegistry();
    /**
     * get returns these same instances, so choosing an index twice hands back one shared animator,
     * not a fresh one.
     */
    public static Animator[] transforms = {
            new PanXNegative(), new PanXPositive(), new PanYNegative(), new PanYPositive(),
            new PanXYNegative(), new PanXYPositive(), new PanXNegativeYPositive(),
            new PanXPositiveYNegative(), new ScaleUp(), new ScaleDown(), new ScaleFixed()
    };
    private String[] paths = new String[0];

    public static TransitionRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * The index must be 0 to 10; any other value throws ArrayIndexOutOfBoundsException.
     */
    public static Animator get(int index) {
        return transforms[index];
    }

    /**
     * The array reference itself is stored; a null array makes the next size call throw
     * NullPointerException.
     */
    public void load(String[] paths) {
        this.paths = paths;
    }

    public int size() {
        return paths.length;
    }

    public String getPath(int index) {
        return paths[index];
    }
}
