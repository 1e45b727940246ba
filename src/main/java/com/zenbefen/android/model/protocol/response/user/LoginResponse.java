package com.zenbefen.android.model.protocol.response.user;

import com.zenbefen.android.model.protocol.AbstractErrorServerResponse;

/**
 * Server response used as a response for login operation.
 */
public final class LoginResponse extends AbstractErrorServerResponse {

    /**
     * Used for creating response without body.
     *
     * @param messageId is used to identify request. Mobile app generates
     *                  this ID and server copies this id to response. Thus response and request might be bind.
     * @param status    is used to identify result of operation.
     */
    public LoginResponse(int messageId, short status) {
        // Both constructors fix command code 2. No body is carried, so the outcome is read from
        // the status and optional error text.
        super(messageId, status, (short) 2);
    }

    /**
     * Used for creating response with text body.
     *
     * @param messageId    is used to identify request. Mobile app generates
     *                     this ID and server copies this id to response. Thus response and request might be bind.
     * @param status       is used to identify result of operation.
     * @param errorMessage is the error text.
     */
    public LoginResponse(int messageId, short status, String errorMessage) {
        super(messageId, status, (short) 2, errorMessage);
    }
}
