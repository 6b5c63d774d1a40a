/*
 * Converts pixel rects into clip-space triangle data in a float array. flush() then copies that
 * array into a direct buffer for GL to read.
 */
package com.cmcm.gl.engine.drawable.batch;

import android.graphics.RectF;

import com.cmcm.gl.d.render.GLRenderer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Screen rects (pixels, y down) as clip-space triangles: 6 xyz vertices per rect, front facing
 * (counter-clockwise). Grows past its first capacity.
 */
public class RectBatch {
    /**
     * Two triangles per rect, three vertices each, x, y and z per vertex: 18 floats.
     */
    private static final int FLOATS_PER_RECT = 6 * 3;

    private float[] data;
    private FloatBuffer buffer;

    public RectBatch(int capacity) {
        allocate(capacity);
    }

    private void allocate(int capacity) {
        float[] old = data;
        data = new float[capacity * FLOATS_PER_RECT];
        if (old != null) {
            // Rects already put are kept across growth. The old direct buffer is dropped, so
            // callers should fetch getBuffer() again after a put that grows.
            System.arraycopy(old, 0, data, 0, old.length);
        }
        buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public void put(int index, RectF rect) {
        if ((index + 1) * FLOATS_PER_RECT > data.length) {
            // Writing to an index past the capacity makes room for twice index + 1 rects. For
            // example, index 10 gives space for 22 rects.
            allocate((index + 1) * 2);
        }
        // Pixels map to -1 to 1 and y is flipped. With a 1080-pixel-wide surface, left 0 becomes
        // -1 and right 540 becomes 0. With a 1920-pixel-tall surface, top 0 becomes 1.
        float left = rect.left * 2 / GLRenderer.surfaceWidth - 1;
        float right = rect.right * 2 / GLRenderer.surfaceWidth - 1;
        float top = 1 - rect.top * 2 / GLRenderer.surfaceHeight;
        float bottom = 1 - rect.bottom * 2 / GLRenderer.surfaceHeight;
        // The triangles are (left-bottom, right-bottom, right-top) and (left-bottom, right-top,
        // left-top). Both are counter-clockwise with y up.
        float[] v = {left, bottom, 0, right, bottom, 0, right, top, 0, left, bottom, 0, right, top, 0, left, top, 0};
        System.arraycopy(v, 0, data, index * FLOATS_PER_RECT, FLOATS_PER_RECT);
    }

    /**
     * Copies the rects put so far into the buffer the draw reads.
     */
    public void flush() {
        buffer.clear();
        // The whole array is copied, including slots that were never put.
        buffer.put(data);
        buffer.position(0);
    }

    public Buffer getBuffer() {
        return buffer;
    }
}
