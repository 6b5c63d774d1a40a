package com.cmcm.gl.engine.geometry.buffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Triangle indices, three shorts per triangle, in a direct ShortBuffer sized for the given
 * number of triangles.
 */
public class IndexBuffer {
    private final ShortBuffer buffer;

    public IndexBuffer(int triangleCount) {
        // There is room for at least one triangle, so a count of 0 still gives a usable buffer;
        // each short takes 2 bytes.
        buffer = ByteBuffer.allocateDirect(Math.max(triangleCount, 1) * 3 * 2)
                .order(ByteOrder.nativeOrder()).asShortBuffer();
    }

    public void addTriangle(short a, short b, short c) {
        // Relative puts move the position forward, so reset it before GL reads the buffer.
        buffer.put(a).put(b).put(c);
    }

    public ShortBuffer getBuffer() {
        return buffer;
    }
}
