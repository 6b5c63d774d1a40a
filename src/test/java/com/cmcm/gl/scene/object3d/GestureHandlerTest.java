/*
 * Checks that GestureHandler delivers a touch only to the widget whose plane lies under it, and
 * that picking, hit testing and refresh follow the container's offset. Two widgets at x -200 and
 * 200 each carry a 100-wide plane and a handler that logs its calls as text, so the assertions
 * compare logs. The container's host counts postInvalidate calls to show when a refresh posts a
 * redraw.
 */
package com.cmcm.gl.scene.object3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.MotionEvent;

import com.cmcm.gl.engine.scene.controller.FrameController;
import com.cmcm.gl.engine.wallpaper.display.ScreenSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GestureHandlerTest {

    /** Records the gestures it receives. */
    static class RecordingHandler implements Object3d.ObjectTouchHandler {
        /**
         * Each entry carries the event x, and a drag joins the down and current x with ">", as in
         * "drag 760.0>780.0".
         */
        final ArrayList<String> calls = new ArrayList<String>();

        public boolean onDown(MotionEvent event) { calls.add("down " + event.getX()); return true; }

        public boolean onDrag(MotionEvent down, MotionEvent event) { calls.add("drag " + down.getX() + ">" + event.getX()); return true; }

        public boolean onRelease(MotionEvent event) { calls.add("release"); return true; }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) { calls.add("fling"); return true; }

        public boolean onSingleTapUp(MotionEvent event) { calls.add("tap"); return true; }
    }

    /**
     * initWidget does nothing, and getTouchHandler returns the recorder so the test can read what
     * reached this widget.
     */
    static class Widget extends Widget3d {
        final RecordingHandler handler = new RecordingHandler();

        @Override
        protected void initWidget() {
        }

        @Override
        public ObjectTouchHandler getTouchHandler() {
            return handler;
        }
    }

    @Test
    public void touchReachesTheWidgetItHits() {
        // A 1080-wide screen has its centre at 540, which fits the comment below: screen x 760
        // minus 540 is scene x 220.
        ScreenSize.setSize(1080, 1920);
        GestureHandler gestures = new GestureHandler(new FrameController(RuntimeEnvironment.getApplication()));
        // A one-element array lets the anonymous host increment a count the test can read.
        final int[] invalidates = {0};
        ObjectContainer container = new ObjectContainer(new ViewHost() {
            public void postInvalidateViewProperty() { }
            public void postInvalidate() { invalidates[0]++; }
            public void invalidateViewProperty() { }
        });
        container.setVisible(true);
        gestures.addChild(container);
        Widget left = new Widget();
        left.getPosition().x = -200;
        left.addChild(new PlaneObject(100, 100));
        Widget right = new Widget();
        right.getPosition().x = 200;
        right.addChild(new PlaneObject(100, 100));
        container.addChild(left);
        container.addChild(right);

        // Screen x 760 is scene x 220, inside the right widget's plane (150..250).
        gestures.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 760, 960, 0));
        gestures.onTouch(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 780, 960, 0));

        // Both the down and the move reach the right widget, the move as a drag from x 760 to 780.
        assertEquals("[down 760.0, drag 760.0>780.0]", right.handler.calls.toString());
        assertEquals(0, left.handler.calls.size());
        // pickAt works in scene units, so (220, 0) falls on the right widget's plane.
        assertSame(right, container.pickAt(220, 0));
        container.refresh();
        container.refresh();
        // Two refreshes with nothing changed in between post only one invalidate.
        assertEquals(1, invalidates[0]);
        // An offset of 420 moves the left widget's plane (-250..-150) under scene x 220.
        container.setOffset(420, 0);
        assertSame(left, gestures.hitTest(220, 0, false));
        container.refresh();
        // The offset change makes the next refresh post a second invalidate.
        assertEquals(2, invalidates[0]);
    }
}
