/*
 * Handles the organization location list reply through JsonBodyOperator hooks. The body is read as
 * a LocationsList wrapper, and the error, bare-code and body builders each produce an
 * OrganizationLocationListResponse. After the base handling, the array inside the wrapper replaces
 * the locations stored in the shared UserProfile, but only when both the wrapper and its array are
 * present.
 */
package com.zenbefen.android.communication.organization;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.JsonBodyOperator;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.organization.LocationsList;
import com.zenbefen.android.model.organization.OrgLocation;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.protocol.response.organization.OrganizationLocationListResponse;

public class OrganizationLocationListHandler extends JsonBodyOperator<LocationsList> {

    @Override
    protected Class<LocationsList> getBodyClass() {
        // The body is read as the wrapper object, not as a bare array; the location array is taken
        // out of it in onBodyResponse.
        return LocationsList.class;
    }

    @Override
    protected BodyServerResponse<LocationsList> buildErrorResponse(int id, String body, short errorCode, ServerAction serverAction) {
        return new OrganizationLocationListResponse(id, errorCode, body);
    }

    @Override
    protected BodyServerResponse<LocationsList> buildCodeResponse(int id, short responseCode, ServerAction serverAction) {
        return new OrganizationLocationListResponse(id, responseCode);
    }

    @Override
    protected BodyServerResponse<LocationsList> buildBodyResponse(int id, LocationsList body, ServerAction serverAction) {
        return new OrganizationLocationListResponse(id, body);
    }

    @Override
    protected void onBodyResponse(CommunicationService service, BodyServerResponse<LocationsList> response, ServerAction serverAction) {
        // The base handling runs before the stored locations are touched.
        super.onBodyResponse(service, response, serverAction);

        LocationsList locations = response.getObjectBody();
        if (locations != null) {
            OrgLocation[] locationsList = locations.getLocations();
            // Both checks guard the setter: a missing wrapper or a missing array keeps the old
            // locations, while an empty but present array is still passed on and replaces them.
            if (locationsList != null) {
                UserProfile.INSTANCE.setLocations(locationsList);
            }
        }
    }

}
