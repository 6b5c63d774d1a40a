/*
 * Writes per-vertex RGBA floats into an attribute buffer, with components 0 to 3 of each vertex
 * slot.
 */
package com.cmcm.gl.engine.geom.buffer;

import com.cmcm.gl.engine.graphics.buffer.AttributeBuffer;
import com.cmcm.gl.engine.util.Color;

/**
 * Vertex colours, four floats (r, g, b, a in 0-1) per vertex.
 */
public class ColorBufferList extends AttributeBuffer {

    public ColorBufferList(int count) {
        // Four components per vertex.
        super(count, 4);
    }

    public void setColor(int index, float r, float g, float b, float a) {
        put(index, 0, r);
        put(index, 1, g);
        put(index, 2, b);
        put(index, 3, a);
    }

    public void setColor(int index, Color color) {
        // The Color's channels are passed on as they are, with no scaling.
        setColor(index, color.red, color.green, color.blue, color.alpha);
    }
}
