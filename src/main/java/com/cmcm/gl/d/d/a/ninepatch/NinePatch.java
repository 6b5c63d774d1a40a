/*
 * Parses a nine-patch chunk byte array in the platform's native byte order. deserialize returns
 * null when the leading flag byte is zero. Otherwise it reads three count bytes, skips two ints,
 * reads four padding ints, skips one int, and then fills the x divisions, y divisions and colors
 * in that order.
 */
package com.cmcm.gl.d.d.a.ninepatch;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * android native.9 file deserializer  ----  NinePatch
 */
public class NinePatch {
    public static final int FLAG_TRUE = 1;
    public static final int FLAG_FALSE = 0;
    /**
     * Rect包含偏移量左,上、下、右的复盖输出区域。无论填充是用来确定像素内容不是这个矩形,它可以用来确定大小的盒子的内容。
     */
    public Rect padding = new Rect();
    public int[] xDivisions;
    public int[] yDivisions;
    public int[] colors;

    public static NinePatch deserialize(byte[] chunk) {
        NinePatch ninePatch = null;
        ByteBuffer buffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
        int wasDeserialized = buffer.get();
        if (wasDeserialized != FLAG_FALSE) {
            ninePatch = new NinePatch();
            // Counts come from signed bytes, so a count byte of 128 or more turns negative and the
            // allocation throws NegativeArraySizeException.
            ninePatch.xDivisions = new int[buffer.get()];
            ninePatch.yDivisions = new int[buffer.get()];
            ninePatch.colors = new int[buffer.get()];

            checkDivision(ninePatch.xDivisions.length);
            checkDivision(ninePatch.yDivisions.length);

            buffer.getInt();
            buffer.getInt();

            ninePatch.padding.left = buffer.getInt();
            ninePatch.padding.right = buffer.getInt();
            ninePatch.padding.top = buffer.getInt();
            ninePatch.padding.bottom = buffer.getInt();

            buffer.getInt();

            // A chunk shorter than the counts demand makes getInt throw BufferUnderflowException.
            readInts(ninePatch.xDivisions, buffer);
            readInts(ninePatch.yDivisions, buffer);
            readInts(ninePatch.colors, buffer);
        }

        return ninePatch;
    }

    /**
     * Rejects a division count that is zero or odd, using the flag constants as 0 and 1. For
     * example, 4 passes, while 3 fails the low-bit test and throws.
     */
    private static void checkDivision(int length) {
        if (length == FLAG_FALSE || (length & FLAG_TRUE) != FLAG_FALSE) {
            throw new RuntimeException("invalid nine-patch: " + length);
        }
    }

    private static void readInts(int[] ints, ByteBuffer buffer) {
        int count = ints.length;
        for (int i = 0; i < count; i++) {
            ints[i] = buffer.getInt();
        }
    }
}
