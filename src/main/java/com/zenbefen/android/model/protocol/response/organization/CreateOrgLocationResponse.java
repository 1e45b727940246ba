/*
 * Reply to creating an organization location, always with command code 208. One constructor
 * carries the created OrgLocation as its body; the other two carry only a status, or a status with
 * an error text.
 */
package com.zenbefen.android.model.protocol.response.organization;

import com.zenbefen.android.model.organization.OrgLocation;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * Response that used as a reply on create organization location command.
 */
public class CreateOrgLocationResponse extends BodyServerResponse<OrgLocation> {

    public CreateOrgLocationResponse(int messageId, OrgLocation location) {
        super(messageId, (short) 208, location);
    }

    public CreateOrgLocationResponse(int messageId, short status) {
        super(messageId, status, (short) 208);
    }

    public CreateOrgLocationResponse(int messageId, short status, String errorMessage) {
        super(messageId, status, (short) 208, errorMessage);
    }

    /**
     * Yields -1 when there is no body, otherwise the id of the location.
     */
    public int getOrgLocationId() {
        OrgLocation location = getObjectBody();
        if (location == null) return -1;
        return location.getId();
    }
}
