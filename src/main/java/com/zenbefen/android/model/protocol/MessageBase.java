/*
 * Reuses text frames through a static lock-free queue shared by all threads. obtain takes a pooled
 * instance or makes a new one, then overwrites its fields; release clears the body and returns the
 * instance to the pool. A caller must stop using a message after release, because the next obtain
 * may hand out the same object with new values.
 */
package com.zenbefen.android.model.protocol;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Pooled text frame: command, message id and body.
 */
public class MessageBase implements ResponseWithBody {

    private static final AbstractQueue<MessageBase> queue = new ConcurrentLinkedQueue<>();

    private short command;
    private int messageId;
    private String body;

    private MessageBase(short command, int messageId, String body) {
        this.command = command;
        this.messageId = messageId;
        this.body = body;
    }

    public static MessageBase obtain(short command, int messageId, String body) {
        MessageBase message = queue.poll();
        if (message == null) {
            return new MessageBase(command, messageId, body);
        }
        message.command = command;
        message.messageId = messageId;
        message.body = body;
        return message;
    }

    public void release() {
        // Clearing the body lets its string be collected while the instance sits in the pool.
        body = null;
        queue.offer(this);
    }

    @Override
    public int getMessageId() {
        return messageId;
    }

    @Override
    public short getActionId() {
        return command;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String getBodyAsString() {
        return body;
    }

    @Override
    public String toString() {
        return "MessageBase{command=" + command + ", messageId=" + messageId + ", body='" + body + "'}";
    }
}
