/*
 * Immutable frame that pairs a command and a message id with raw bytes; the command is exposed as
 * the action id.
 */
package com.zenbefen.android.model.protocol;

/**
 * Frame whose body is binary (inflated graph data).
 */
public class BinaryMessageBase implements ResponseWithBody {

    private final short command;
    private final int messageId;
    private final byte[] body;

    public BinaryMessageBase(short command, int messageId, byte[] body) {
        this.command = command;
        this.messageId = messageId;
        this.body = body;
    }

    @Override
    public int getMessageId() {
        return messageId;
    }

    @Override
    public short getActionId() {
        return command;
    }

    public byte[] getBody() {
        return body;
    }

    @Override
    public String getBodyAsString() {
        // Decodes the bytes with the platform default charset; a null body yields null.
        return body == null ? null : new String(body);
    }
}
