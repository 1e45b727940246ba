package com.zenbefen.android.model.protocol.response.organization;

import com.zenbefen.android.model.organization.Organization;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * Response that used as a reply on organization commands.
 */
public class OrganizationResponse extends BodyServerResponse<Organization> {

    /**
     * Used for creating response with organization body.
     *
     * @param messageId    is used to identify request. Mobile app generates
     *                     this ID and server copies this id to response. Thus response and request might be bind.
     * @param command      is used to determine what command server received.
     * @param organization is the body with needed entities.
     */
    public OrganizationResponse(int messageId, short command, Organization organization) {
        // Unlike the sibling responses, this class does not fix the command code, so one class can
        // answer several organization commands. The caller must pass the code of the request being
        // answered.
        super(messageId, command, organization);
    }

    /**
     * Used for creating response without body.
     *
     * @param messageId is used to identify request. Mobile app generates
     *                  this ID and server copies this id to response. Thus response and request might be bind.
     * @param status    is used to identify result of operation.
     * @param command   is used to determine what command server received.
     */
    public OrganizationResponse(int messageId, short status, short command) {
        // Status-only reply with no organization passed, so read the status before looking for an
        // organization.
        super(messageId, status, command);
    }

    /**
     * Used for creating response with text body.
     *
     * @param messageId    is used to identify request. Mobile app generates
     *                     this ID and server copies this id to response. Thus response and request might be bind.
     * @param status       is used to identify result of operation.
     * @param command      is used to determine what command server received.
     * @param errorMessage is the error text.
     */
    public OrganizationResponse(int messageId, short status, short command, String errorMessage) {
        super(messageId, status, command, errorMessage);
    }

}
