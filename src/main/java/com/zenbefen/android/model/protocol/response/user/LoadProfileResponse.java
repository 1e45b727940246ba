package com.zenbefen.android.model.protocol.response.user;

import com.zenbefen.android.model.protocol.AbstractErrorServerResponse;

/**
 * Server response used as a response for load profile operation.
 */
public final class LoadProfileResponse extends AbstractErrorServerResponse {

    /**
     * Used for creating response without body.
     *
     * @param messageId is used to identify request. Mobile app generates
     *                  this ID and server copies this id to response. Thus response and request might be bind.
     * @param status    is used to identify result of operation.
     */
    public LoadProfileResponse(int messageId, short status) {
        // Command code 3 is fixed. This response carries no profile body, only a status and,
        // through the other constructor, optional error text.
        super(messageId, status, (short) 3);
    }

    /**
     * Used for creating response with text body.
     *
     * @param messageId    is used to identify request. Mobile app generates
     *                     this ID and server copies this id to response. Thus response and request might be bind.
     * @param status       is used to identify result of operation.
     * @param errorMessage is the error text.
     */
    public LoadProfileResponse(int messageId, short status, String errorMessage) {
        super(messageId, status, (short) 3, errorMessage);
    }
}
