/*
 * Scene node that holds an ordered list of child SceneObjects and draws them after itself.
 * dispatchDraw pushes a matrix and draws the group's own node or a custom draw callback. It then
 * applies the group's alpha and transform, notifies an optional UpdateListener, draws each child
 * in list order, and pops the matrix. addChild, insertChild and the remove methods keep each
 * child's parent link matching the list.
 */
package com.engine.parser.node;

import com.cmcm.gl.log.GlLog;
import com.cmcm.gl.engine.matrix.Matrices;
import com.cmcm.gl.engine.scene.object3d.ObjectGroup;
import com.engine.parser.function.ThemeManager;

import java.util.ArrayList;

public class GroupNode extends SceneObject {
    private ArrayList children;
    private UpdateListener listener;

    public GroupNode(ThemeManager tm) {
        super(tm, new ObjectGroup());
        children = new ArrayList();
    }

    /**
     * ArrayList.remove throws for a position outside 0..size-1; the parent link is cleared only
     * for a non-null element.
     */
    public SceneObject removeChildAt(int position) {
        SceneObject child = (SceneObject) children.remove(position);
        if (child != null) {
            child.setParent(null);
        }
        return child;
    }

    @Override
    public void dispatchDraw() {
        if (visible) {
            onPrepare();
            Matrices.push();
            if (preDrawCallback != null) {
                preDrawCallback.invoke();
            }
            if (drawCallback != null) {
                drawCallback.invoke();
            } else {
                // fully transparent groups draw nothing, children included
                if (node.getAlpha() == 0.0f) {
                    // Pop here as well, so the push above stays balanced on this early exit.
                    Matrices.pop();
                    onAfterDraw();
                    return;
                }
                node.render();
            }
            // Runs after the group's own draw and before the listener and children.
            Matrices.apply(getAlpha(), node.getTransform());
            if (listener != null) {
                listener.onUpdate();
            }
            for (int i = 0; i < children.size(); i++) {
                ((SceneObject) children.get(i)).dispatchDraw();
            }
            Matrices.pop();
            onAfterDraw();
        }
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * A child that already has a parent is only logged; it is still appended and reparented to
     * this group.
     */
    public void addChild(SceneObject child) {
        if (child.getParent() != null) {
            GlLog.error(this, "addChild error , target parent is not null :" + child.getParent());
        }
        children.add(child);
        child.setParent(this);
    }

    public void insertChild(SceneObject child, int position) {
        children.add(position, child);
        child.setParent(this);
    }

    public void detach() {
        if (parent != null) {
            parent.removeChild(this);
            parent = null;
        }
    }

    public boolean removeChild(SceneObject child) {
        boolean found = children.remove(child);
        if (found) {
            child.setParent(null);
        }
        return found;
    }
}
