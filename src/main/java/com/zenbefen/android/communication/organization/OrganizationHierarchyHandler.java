/*
 * Handles the organization hierarchy reply through JsonBodyOperator hooks. OrganizationHierarchy
 * is the body class, and the error, bare-code and body builders each wrap their input in an
 * OrganizationHierarchyResponse. Once the base class has handled a parsed body, the hierarchy is
 * stored in the shared UserProfile; an absent body stores nothing.
 */
package com.zenbefen.android.communication.organization;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.JsonBodyOperator;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.organization.OrganizationHierarchy;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.protocol.response.organization.OrganizationHierarchyResponse;

public class OrganizationHierarchyHandler extends JsonBodyOperator<OrganizationHierarchy> {

    @Override
    protected Class<OrganizationHierarchy> getBodyClass() {
        return OrganizationHierarchy.class;
    }

    @Override
    protected BodyServerResponse<OrganizationHierarchy> buildErrorResponse(int id, String body, short errorCode, ServerAction serverAction) {
        // The body argument is the error text, so the response carries the error code together
        // with that text.
        return new OrganizationHierarchyResponse(id, errorCode, body);
    }

    @Override
    protected BodyServerResponse<OrganizationHierarchy> buildCodeResponse(int id, short responseCode, ServerAction serverAction) {
        return new OrganizationHierarchyResponse(id, responseCode);
    }

    @Override
    protected BodyServerResponse<OrganizationHierarchy> buildBodyResponse(int id, OrganizationHierarchy body, ServerAction serverAction) {
        return new OrganizationHierarchyResponse(id, body);
    }

    @Override
    protected void onBodyResponse(CommunicationService service, BodyServerResponse<OrganizationHierarchy> response, ServerAction serverAction) {
        // The base handling runs before the parsed hierarchy is written to the profile.
        super.onBodyResponse(service, response, serverAction);

        OrganizationHierarchy hierarchy = response.getObjectBody();
        // A null body leaves the hierarchy already held in the profile untouched.
        if (hierarchy != null) {
            UserProfile.INSTANCE.setOrganizationHierarchy(hierarchy);
        }
    }

}
