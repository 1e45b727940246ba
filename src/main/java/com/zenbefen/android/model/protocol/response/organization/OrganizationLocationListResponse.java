/*
 * Reply to a request for an organization's locations, always using command code 207. The
 * LocationsList constructor passes no status, so the superclass decides it; the other two report a
 * status the caller gives, with or without error text.
 */
package com.zenbefen.android.model.protocol.response.organization;

import com.zenbefen.android.model.organization.LocationsList;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * Response that used as a reply on get organization locations list command.
 */
public class OrganizationLocationListResponse extends BodyServerResponse<LocationsList> {

    public OrganizationLocationListResponse(int messageId, LocationsList locations) {
        super(messageId, (short) 207, locations);
    }

    public OrganizationLocationListResponse(int messageId, short status) {
        super(messageId, status, (short) 207);
    }

    public OrganizationLocationListResponse(int messageId, short status, String errorMessage) {
        super(messageId, status, (short) 207, errorMessage);
    }
}
