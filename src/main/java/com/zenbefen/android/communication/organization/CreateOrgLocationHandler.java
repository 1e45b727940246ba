/*
 * Handles the reply to creating an organization location. It overrides JsonBodyOperator hooks: the
 * body class OrgLocation, three builders for an error, a bare code and a parsed body, all
 * producing CreateOrgLocationResponse. After the base handling of a parsed body, the new location
 * is added to the shared UserProfile.
 */
package com.zenbefen.android.communication.organization;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.JsonBodyOperator;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.organization.OrgLocation;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.protocol.response.organization.CreateOrgLocationResponse;

public class CreateOrgLocationHandler extends JsonBodyOperator<OrgLocation> {

    @Override
    protected Class<OrgLocation> getBodyClass() {
        // The class named here is the type the JSON body is read into.
        return OrgLocation.class;
    }

    @Override
    protected BodyServerResponse<OrgLocation> buildErrorResponse(int messageId, String errorMessage, short errorCode, ServerAction serverAction) {
        return new CreateOrgLocationResponse(messageId, errorCode, errorMessage);

    }

    @Override
    protected BodyServerResponse<OrgLocation> buildCodeResponse(int id, short responseCode, ServerAction serverAction) {
        return new CreateOrgLocationResponse(id, responseCode);
    }

    @Override
    protected BodyServerResponse<OrgLocation> buildBodyResponse(int id, OrgLocation body, ServerAction serverAction) {
        return new CreateOrgLocationResponse(id, body);
    }

    @Override
    protected void onBodyResponse(CommunicationService service, BodyServerResponse<OrgLocation> response, ServerAction serverAction) {
        // The base handling runs first; only then is the profile changed.
        super.onBodyResponse(service, response, serverAction);

        OrgLocation location = response.getObjectBody();
        // A response without a parsed location adds nothing to the profile.
        if (location != null) {
            UserProfile.INSTANCE.addLocation(location);
        }
    }

}
