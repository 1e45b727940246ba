/*
 * Turns outgoing ServerAction and ServerResponse objects into byte frames in one of three header
 * layouts, chosen by which static factory built the helper. Every layout starts with the action id
 * in one byte and the message id in two. The 5-byte and 7-byte layouts then add a body length of
 * two or four bytes, while the WebSocket layout has no length and lets the body fill the rest of
 * the array. Each helper instance reuses its own buffers, cached by body length, so calls on one
 * instance must not overlap. For the 5-byte and 7-byte helpers, the returned array is overwritten
 * by the next call that needs a buffer of the same size.
 */
package com.zenbefen.android.model.protocol;

import android.text.TextUtils;
import android.util.SparseArray;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.action.DeviceProjectServerAction;
import com.zenbefen.android.util.ByteBufferUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Serializes server actions and responses into protocol frames.
 *
 */
public abstract class CommandHelper {

    /**
     * 7 = 1 action byte + 2 message-id bytes + a 4-byte int length.
     */
    public static final int HEADER_7BYTES = 7;

    /**
     * 5 = 1 action byte + 2 message-id bytes + a 2-byte length or code.
     */
    public static final int HEADER_5BYTES = 5;

    /**
     * Reply frame: 1 action byte + 2 message-id bytes + a 4-byte int code.
     */
    public static final int HEADER_WEB_SOCKET_RESPONSE = 7;

    public static final int BODY_WEB_SOCKET_RESPONSE = 4;

    /**
     * Command frame prefix: the action byte and message id only, with no length field.
     */
    public static final int HEADER_WEB_SOCKET_COMMAND = 3;

    /**
     * Serves as both the cache key for the empty-body buffer and the length written for it. A
     * non-empty body always encodes to at least one byte, so key 0 never collides with a bodied
     * frame.
     */
    private static final short NO_BODY = 0;

    /**
     * Private, so the only implementations are the anonymous classes built by the three factories
     * below.
     */
    private CommandHelper() {
    }

    /**
     * Frame: action byte, message id, unsigned-short body length, then the body. For a
     * DeviceProjectServerAction, the text before the first NUL is dropped when the first '-' comes
     * before that NUL, or when there is no '-' at all (indexOf then gives -1).
     */
    public static CommandHelper get5BytesWithoutTargetHeaderHelper() {
        return new CommandHelper() {

            // Buffers are allocated at the exact frame size and kept per body length, so a second
            // frame of the same length reuses and overwrites the first frame's array.
            private ByteBuffer responseBuffer;
            private SparseArray<ByteBuffer> byteBuffers = new SparseArray<>();

            @Override
            public byte[] getBytes(ServerAction action) {
                String body = action.getBody();
                short actionId = action.getActionId();
                int msgId = action.getId();

                ByteBuffer buffer;
                // A null or empty body produces a header-only frame with length 0.
                if (TextUtils.isEmpty(body)) {
                    buffer = byteBuffers.get(NO_BODY);
                    // clear() rewinds the position to 0 so the puts overwrite from the start;
                    // without it, a reused buffer is already full and the first put throws
                    // BufferOverflowException. The call goes through Buffer so it binds to the
                    // method every runtime has, not the ByteBuffer override added in newer JDKs.
                    if (buffer == null) {
                        buffer = ByteBuffer.allocate(HEADER_5BYTES);
                        byteBuffers.put(NO_BODY, buffer);
                    } else {
                        ((Buffer) buffer).clear();
                    }

                    // The byte cast keeps the low eight bits, so ids up to 255 go out unchanged on
                    // the wire; 242 is written as 0xF2.
                    buffer.put((byte) actionId);
                    ByteBufferUtils.writeUnsignedShort(buffer, msgId);
                    ByteBufferUtils.writeUnsignedShort(buffer, NO_BODY);
                } else {
                    if (action instanceof DeviceProjectServerAction) {
                        // Example: "5-7\0vw\03\0255" has '-' at 1 and the first NUL at 3, so the
                        // frame carries "vw\03\0255". For "7\0vw\01\0x", indexOf("-") is -1, which
                        // is below 1, so the "7" is dropped too. If the first '-' comes after the
                        // first NUL, as in "7\0vw\01\0-5", the body is sent whole.
                        int indexOfBodySeparator = body.indexOf((char) 0);
                        int indexOfDeviceSeparator = body.indexOf("-");
                        if (indexOfDeviceSeparator < indexOfBodySeparator) {
                            // no need device info here

                            int cutIndex = indexOfBodySeparator + 1;
                            String cuttedBody = body.substring(cutIndex);

                            // The length is the byte count of the text encoded in the default
                            // charset, which can exceed the character count for non-ASCII text.
                            byte[] rawBody = cuttedBody.getBytes();
                            int length = rawBody.length;

                            buffer = byteBuffers.get(length);
                            if (buffer == null) {
                                buffer = ByteBuffer.allocate(HEADER_5BYTES + length);
                                byteBuffers.put(length, buffer);
                            } else {
                                ((Buffer) buffer).clear();
                            }

                            buffer.put((byte) actionId);
                            ByteBufferUtils.writeUnsignedShort(buffer, msgId);
                            ByteBufferUtils.writeUnsignedShort(buffer, length);

                            buffer.put(rawBody);
                        } else {
                            // no change if device is needed

                            byte[] rawBody = body.getBytes();
                            int length = rawBody.length;

                            buffer = byteBuffers.get(length);
                            if (buffer == null) {
                                buffer = ByteBuffer.allocate(HEADER_5BYTES + length);
                                byteBuffers.put(length, buffer);
                            } else {
                                ((Buffer) buffer).clear();
                            }

                            buffer.put((byte) actionId);
                            ByteBufferUtils.writeUnsignedShort(buffer, msgId);
                            ByteBufferUtils.writeUnsignedShort(buffer, length);

                            buffer.put(rawBody);
                        }
                    } else {
                        byte[] rawBody = body.getBytes();
                        int length = rawBody.length;

                        buffer = byteBuffers.get(length);
                        if (buffer == null) {
                            buffer = ByteBuffer.allocate(HEADER_5BYTES + length);
                            byteBuffers.put(length, buffer);
                        } else {
                            ((Buffer) buffer).clear();
                        }

                        buffer.put((byte) actionId);
                        ByteBufferUtils.writeUnsignedShort(buffer, msgId);
                        ByteBufferUtils.writeUnsignedShort(buffer, length);

                        buffer.put(rawBody);
                    }
                }

                // Returns the cached buffer's backing array itself, not a copy.
                return buffer.array();
            }

            @Override
            public byte[] getBytes(ServerResponse response) {
                // Response frames are always 5 bytes, with the code in the slot where a length
                // would go. One buffer is shared by every response this helper writes.
                if (responseBuffer == null) {
                    responseBuffer = ByteBuffer.allocate(HEADER_5BYTES);
                } else {
                    ((Buffer) responseBuffer).clear();
                }

                responseBuffer.put((byte) response.getActionId());
                ByteBufferUtils.writeUnsignedShort(responseBuffer, response.getMessageId());
                ByteBufferUtils.writeUnsignedShort(responseBuffer, response.getCode());

                return responseBuffer.array();
            }
        };
    }

    /**
     * Frame: unsigned action byte, message id, a 4-byte big-endian int length, then the body.
     * Unlike the 5-byte helper, the body is sent as given whatever the action type.
     */
    public static CommandHelper get7BytesHeaderHelper() {
        return new CommandHelper() {

            private ByteBuffer responseBuffer;
            private SparseArray<ByteBuffer> byteBuffers = new SparseArray<>();

            @Override
            public byte[] getBytes(ServerAction action) {
                String body = action.getBody();
                short actionId = action.getActionId();
                int msgId = action.getId();

                ByteBuffer buffer;
                if (TextUtils.isEmpty(body)) {
                    buffer = byteBuffers.get(NO_BODY);
                    if (buffer == null) {
                        buffer = ByteBuffer.allocate(HEADER_7BYTES);
                        byteBuffers.put(NO_BODY, buffer);
                    } else {
                        ((Buffer) buffer).clear();
                    }

                    // With no body, the four length bytes are all zero, giving a 7-byte frame.
                    ByteBufferUtils.writeUnsignedByte(buffer, actionId);
                    ByteBufferUtils.writeUnsignedShort(buffer, msgId);
                    buffer.putInt(NO_BODY);
                } else {
                    byte[] rawBody = body.getBytes();
                    int length = rawBody.length;

                    buffer = byteBuffers.get(length);
                    if (buffer == null) {
                        buffer = ByteBuffer.allocate(HEADER_7BYTES + length);
                        byteBuffers.put(length, buffer);
                    } else {
                        ((Buffer) buffer).clear();
                    }

                    ByteBufferUtils.writeUnsignedByte(buffer, actionId);
                    ByteBufferUtils.writeUnsignedShort(buffer, msgId);
                    buffer.putInt(length);

                    buffer.put(rawBody);
                }

                return buffer.array();
            }

            @Override
            public byte[] getBytes(ServerResponse response) {
                // Responses here use a 5-byte frame with the code as a signed two-byte short, so
                // code 200 becomes bytes 0x00 0xC8.
                if (responseBuffer == null) {
                    responseBuffer = ByteBuffer.allocate(HEADER_5BYTES);
                } else {
                    ((Buffer) responseBuffer).clear();
                }

                ByteBufferUtils.writeUnsignedByte(responseBuffer, response.getActionId());
                ByteBufferUtils.writeUnsignedShort(responseBuffer, response.getMessageId());
                responseBuffer.putShort(response.getCode());

                return responseBuffer.array();
            }
        };
    }

    /**
     * Frames carry no length field: an empty body gives a 3-byte frame, and a bodied frame is the
     * 3-byte prefix followed directly by the body. Both methods return copies of the buffer, so
     * callers may keep the arrays across calls.
     */
    public static CommandHelper getWebSocketHeaderHelper() {
        return new CommandHelper() {

            private ByteBuffer responseBuffer;
            private SparseArray<ByteBuffer> byteBuffers = new SparseArray<>();

            @Override
            public byte[] getBytes(ServerAction action) {
                String body = action.getBody();
                short actionId = action.getActionId();
                int msgId = action.getId();

                ByteBuffer buffer;
                if (TextUtils.isEmpty(body)) {
                    buffer = byteBuffers.get(NO_BODY);
                    if (buffer == null) {
                        buffer = ByteBuffer.allocate(HEADER_WEB_SOCKET_COMMAND);
                        byteBuffers.put(NO_BODY, buffer);
                    } else {
                        ((Buffer) buffer).clear();
                    }

                    ByteBufferUtils.writeUnsignedByte(buffer, actionId);
                    ByteBufferUtils.writeUnsignedShort(buffer, msgId);
                } else {
                    byte[] rawBody = body.getBytes();
                    int length = rawBody.length;

                    buffer = byteBuffers.get(length);
                    if (buffer == null) {
                        buffer = ByteBuffer.allocate(HEADER_WEB_SOCKET_COMMAND + length);
                        byteBuffers.put(length, buffer);
                    } else {
                        ((Buffer) buffer).clear();
                    }

                    ByteBufferUtils.writeUnsignedByte(buffer, actionId);
                    ByteBufferUtils.writeUnsignedShort(buffer, msgId);

                    buffer.put(rawBody);
                }

                return ArrayUtils.clone(buffer.array());
            }

            @Override
            public byte[] getBytes(ServerResponse response) {
                if (responseBuffer == null) {
                    // Response frames are 7 bytes with the code as a 4-byte int, so code 200 ends
                    // in 0x00 0x00 0x00 0xC8.
                    responseBuffer = ByteBuffer.allocate(HEADER_WEB_SOCKET_RESPONSE);
                } else {
                    ((Buffer) responseBuffer).clear();
                }

                ByteBufferUtils.writeUnsignedByte(responseBuffer, response.getActionId());
                ByteBufferUtils.writeUnsignedShort(responseBuffer, response.getMessageId());
                responseBuffer.putInt(response.getCode());

                return ArrayUtils.clone(responseBuffer.array());
            }
        };
    }

    /**
     * Builds the frame for an outgoing action; the layout depends on the factory that made this
     * helper.
     */
    public abstract byte[] getBytes(ServerAction action);

    /**
     * Builds the frame for a reply, which carries a status code and no body.
     */
    public abstract byte[] getBytes(ServerResponse response);

}
