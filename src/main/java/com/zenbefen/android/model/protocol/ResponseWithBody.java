/*
 * Common view of text and binary frames: message id, command and body text.
 */
package com.zenbefen.android.model.protocol;

/**
 * A server frame that carries a body under the command it answers.
 */
public interface ResponseWithBody {

    int getMessageId();

    short getActionId();

    String getBodyAsString();
}
