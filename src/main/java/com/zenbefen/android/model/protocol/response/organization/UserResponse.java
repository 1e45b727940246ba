package com.zenbefen.android.model.protocol.response.organization;

import com.zenbefen.android.model.UserInfo;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * Response that used as a reply on get user info command.
 */
public class UserResponse extends BodyServerResponse<UserInfo> {

    /**
     * Used for creating response with user body.
     *
     * @param messageId is used to identify request. Mobile app generates
     *                  this ID and server copies this id to response. Thus response and request might be bind.
     * @param user      is the body with needed entities.
     */
    public UserResponse(int messageId, UserInfo user) {
        // All three constructors use command code 124. Only this one passes a user; the other two
        // report through the status and optional error text.
        super(messageId, (short) 124, user);
    }

    /**
     * Used for creating response without body.
     *
     * @param messageId is used to identify request. Mobile app generates
     *                  this ID and server copies this id to response. Thus response and request might be bind.
     * @param status    is used to identify result of operation.
     */
    public UserResponse(int messageId, short status) {
        // Status-only reply; no user is passed.
        super(messageId, status, (short) 124);
    }

    /**
     * Used for creating response with text body.
     *
     * @param messageId    is used to identify request. Mobile app generates
     *                     this ID and server copies this id to response. Thus response and request might be bind.
     * @param status       is used to identify result of operation.
     * @param errorMessage is the error text.
     */
    public UserResponse(int messageId, short status, String errorMessage) {
        super(messageId, status, (short) 124, errorMessage);
    }

}
