/*
 * Reads and writes unsigned 8- and 16-bit values through a ByteBuffer, widening on read and
 * truncating on write, and each call advances the buffer position; a read past the limit returns 0
 * instead of throwing.
 */
package com.zenbefen.android.util;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public final class ByteBufferUtils {

    public static int readUnsignedShort(ByteBuffer byteBuffer) {
        try {
            return byteBuffer.getShort() & 0xffff;
        } catch (BufferUnderflowException e) {
            return 0;
        }
    }

    public static short readUnsignedByte(ByteBuffer byteBuffer) {
        try {
            return (short) (byteBuffer.get() & 0xff);
        } catch (BufferUnderflowException e) {
            return 0;
        }
    }

    public static void writeUnsignedByte(ByteBuffer byteBuffer, short value) {
        byteBuffer.put((byte) value);
    }

    public static void writeUnsignedShort(ByteBuffer byteBuffer, int value) {
        // Only the low 16 bits are kept, so 70000 is written as 4464.
        byteBuffer.putShort((short) (value & 0xffff));
    }

}
