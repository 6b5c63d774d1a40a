package com.engine.parser.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cmcm.gl.engine.matrix.Matrices;
import com.cmcm.gl.shader.ShaderPrograms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Nodes keep their transforms and parents straight: a transparent group leaves the matrix stack
 * balanced, a touch ripple can be detached from its group, and an orbit tail's angle offset turns
 * it about X.
 */
@RunWith(RobolectricTestRunner.class)
public class NodeTransformAndParentTest {

    @Test
    public void transparentGroupLeavesMatrixStackBalanced() {
        ShaderPrograms.createPrograms();
        Matrices.init();
        Matrices.update();
        GroupNode group = new GroupNode(null);
        group.addChild(new RectNode(null, 10, 10));
        // Depth taken after update; both the fully transparent and the opaque draw must return to
        // it.
        int depth = Matrices.modelMatrixOffset;
        group.setAlpha(0);
        group.dispatchDraw();
        assertEquals(depth, Matrices.modelMatrixOffset);
        group.setAlpha(1);
        group.dispatchDraw();
        assertEquals(depth, Matrices.modelMatrixOffset);
    }

    @Test
    public void touchRippleCanLeaveItsGroup() {
        GroupNode group = new GroupNode(null);
        TouchDampingObject ripple = new TouchDampingObject(null);
        group.addChild(ripple);
        // removeChild reports success and clears the ripple's parent.
        assertTrue(group.removeChild(ripple));
        assertEquals(null, ripple.getParent());
    }

    @Test
    public void angleOffsetTurnsTailAboutXBySpeedX() {
        // Radius 100 is how far the head sits from the centre; the check below allows 1 either
        // way.
        OrbitNode tail = new OrbitNode(null, 100, "");
        tail.setSpeedX(1);
        tail.setSpeedZ(0);
        tail.setAngleOffset(90);
        tail.onPrepare();
        // Turned 90 degrees about X, the head sits a radius away on the Y axis.
        assertEquals(100, Math.abs(tail.getNode().getVertices().positions().getY(0)), 1);
    }
}
