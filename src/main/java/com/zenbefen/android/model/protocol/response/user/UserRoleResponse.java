package com.zenbefen.android.model.protocol.response.user;

import com.zenbefen.android.model.permissions.Role;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * Response that used as a reply on get user role command.
 */
public class UserRoleResponse extends BodyServerResponse<Role> {

    /**
     * Used for creating response with role body.
     *
     * @param messageId is used to identify request. Mobile app generates
     *                  this ID and server copies this id to response. Thus response and request might be bind.
     * @param role      is the body with needed entities.
     */
    public UserRoleResponse(int messageId, Role role) {
        // All constructors share command code 173. Only this one passes a role; the status-only
        // and error replies pass none.
        super(messageId, (short) 173, role);
    }

    /**
     * Used for creating response without body.
     *
     * @param messageId is used to identify request. Mobile app generates
     *                  this ID and server copies this id to response. Thus response and request might be bind.
     * @param status    is used to identify result of operation.
     */
    public UserRoleResponse(int messageId, short status) {
        // No role is passed; the status alone carries the outcome.
        super(messageId, status, (short) 173);
    }

    /**
     * Used for creating response with text body.
     *
     * @param messageId    is used to identify request. Mobile app generates
     *                     this ID and server copies this id to response. Thus response and request might be bind.
     * @param status       is used to identify result of operation.
     * @param errorMessage is the error text.
     */
    public UserRoleResponse(int messageId, short status, String errorMessage) {
        super(messageId, status, (short) 173, errorMessage);
    }

}
