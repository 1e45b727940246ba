package com.zenbefen.android.model.protocol.response.organization;

import com.zenbefen.android.model.UserInfo;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * Response that used as a reply on organization users commands.
 */
public class OrganizationUsersResponse extends BodyServerResponse<UserInfo[]> {

    /**
     * Used for creating response without body.
     *
     * @param messageId is used to identify request. Mobile app generates
     *                  this ID and server copies this id to response. Thus response and request might be bind.
     * @param status    is used to identify result of operation.
     */
    public OrganizationUsersResponse(int messageId, short status) {
        // All constructors share command code 108. This one and the error-text one pass no users
        // array.
        super(messageId, status, (short) 108);
    }

    /**
     * Used for creating response with text body.
     *
     * @param messageId    is used to identify request. Mobile app generates
     *                     this ID and server copies this id to response. Thus response and request might be bind.
     * @param status       is used to identify result of operation.
     * @param errorMessage is the error text.
     */
    public OrganizationUsersResponse(int messageId, short status, String errorMessage) {
        super(messageId, status, (short) 108, errorMessage);
    }

    /**
     * Used for creating response with users body.
     *
     * @param messageId is used to identify request. Mobile app generates
     *                  this ID and server copies this id to response. Thus response and request might be bind.
     * @param users     is the body with needed entities.
     */
    public OrganizationUsersResponse(int messageId, UserInfo[] users) {
        // An empty array passed here is a different case from the status-only replies, which pass
        // no array at all.
        super(messageId, (short) 108, users);
    }

}
