/*
 * Answers a sign-up with a status and an optional error message. The caller supplies the command
 * id of the request, and the reply carries it back unchanged.
 */
package com.zenbefen.android.model.protocol.response.user;

import com.zenbefen.android.model.protocol.AbstractErrorServerResponse;

/**
 * Reply to a sign-up, under the command of the request it answers.
 */
public final class RegisterResponse extends AbstractErrorServerResponse {

    public RegisterResponse(int messageId, short status, short actionId) {
        super(messageId, status, actionId);
    }

    public RegisterResponse(int messageId, short status, short actionId, String errorMessage) {
        super(messageId, status, actionId, errorMessage);
    }
}
