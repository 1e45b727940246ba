/*
 * Reply to an organization hierarchy request, fixed to command code 168. The caller supplies
 * either an OrganizationHierarchy body, leaving the status to BodyServerResponse, or a status with
 * an optional error text and no hierarchy.
 */
package com.zenbefen.android.model.protocol.response.organization;

import com.zenbefen.android.model.organization.OrganizationHierarchy;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * Response that used as a reply on get organization hierarchy command.
 */
public class OrganizationHierarchyResponse extends BodyServerResponse<OrganizationHierarchy> {

    public OrganizationHierarchyResponse(int messageId, OrganizationHierarchy orgHierarchy) {
        super(messageId, (short) 168, orgHierarchy);
    }

    public OrganizationHierarchyResponse(int messageId, short status) {
        super(messageId, status, (short) 168);
    }

    public OrganizationHierarchyResponse(int messageId, short status, String errorMessage) {
        super(messageId, status, (short) 168, errorMessage);
    }

}
