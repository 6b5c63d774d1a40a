/*
 * Scene node that wraps a Switcher, which steps through image transitions held by the shared
 * TransitionRegistry. parse loads the comma-separated src images into the registry, and scripts
 * call preSwitch with a transition index, or -1 for a color reset. On the first onPrepare the node
 * begins the switcher and either runs the script's onPreSwitch list or shows a reset. On every
 * frame it updates the switcher. Transitions requested during that first frame play at once; later
 * ones are queued.
 */
package com.engine.parser.node;

import com.engine.parser.function.ThemeManager;
import com.engine.parser.function.node.anim.transition.Switcher;
import com.engine.parser.function.node.anim.transition.TransitionRegistry;
import com.engine.parser.anim.scale.Animator;
import com.engine.parser.anim.scale.ColorReset;
import theme_engine.script.CommandParser.ScriptValue;

import java.util.Map;

public class SwitchNode extends SceneObject {
    public static final String PRE_SWITCH = "preSwitch";
    public static final String GET_TRANSFORMS_SIZE = "getTransformsSize";
    public static final int NONE = -1;
    public static final String SRC = "src";
    private boolean firstFrame = true;
    private final Switcher switcher;
    public Task preListener;

    public SwitchNode(ThemeManager tm) {
        super(tm, new Switcher());
        this.switcher = (Switcher) this.node;
        this.switcher.setOwner(this);
    }

    public static SwitchNode parse(ThemeManager tm, Map attrs, SwitchNode node) {
        if (node == null || attrs == null) {
            return node;
        }
        // Each comma-separated name is resolved through the theme's getLiveImage before the whole
        // list is loaded.
        if (attrs.containsKey(SRC)) {
            String[] paths = ((String) attrs.get(SRC)).split(",");
            for (int i = 0; i < paths.length; i++) {
                paths[i] = tm.getLiveImage(paths[i]);
            }
            TransitionRegistry.getInstance().load(paths);
        }
        SceneObject.applyAttributes(attrs, node);
        return node;
    }

    @Override
    public ScriptValue call(String name, ScriptValue... params) {
        if (PRE_SWITCH.equals(name)) {
            // The script's float index is truncated to int; -1 selects the color reset.
            switchTo((int) params[0].floatValue);
        } else if (GET_TRANSFORMS_SIZE.equals(name)) {
            // Returns at once with the transition count as a float, skipping super.call.
            return new ScriptValue((float) TransitionRegistry.transforms.length);
        }
        return super.call(name, params);
    }

    public void switchTo(int pos) {
        Animator transform;
        if (pos == NONE) {
            transform = new ColorReset();
        } else {
            transform = TransitionRegistry.get(pos);
        }
        if (this.firstFrame) {
            this.switcher.play(transform);
        } else {
            this.switcher.queue(transform);
        }
    }

    /**
     * Must run before the first onPrepare, since the listener is only consulted on the first
     * frame.
     */
    public void initPreSwitch() {
        if (this.script.hasList(this.scriptName, "onPreSwitch")) {
            this.preListener = new PreSwitchTask(this);
        }
    }

    public void updateSwitch() {
        if (this.firstFrame) {
            this.switcher.showFirst();
        } else {
            this.switcher.showNext();
        }
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // First-frame setup runs once. The script callback takes priority; without it a reset
        // transition shows the first image once any image is loaded.
        if (this.firstFrame) {
            this.switcher.begin();
            if (this.preListener != null) {
                this.preListener.run();
                updateSwitch();
            } else if (TransitionRegistry.getInstance().size() > 0) {
                switchTo(NONE);
                updateSwitch();
            }
            // Cleared even when nothing was shown, so any later switchTo queues rather than plays.
            this.firstFrame = false;
        }
        this.switcher.update();
    }
}
