/*
 * Handles the organization reply by overriding JsonBodyOperator hooks: Organization is the body
 * class, and the error, bare-code and body builders each produce an OrganizationResponse tagged
 * with the constant 172. After the base handling of a parsed body, the organization is stored in
 * the shared UserProfile, replacing what the setter holds there.
 */
package com.zenbefen.android.communication.organization;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.JsonBodyOperator;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.organization.Organization;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.protocol.response.organization.OrganizationResponse;

public class OrganizationHandler extends JsonBodyOperator<Organization> {

    @Override
    protected Class<Organization> getBodyClass() {
        return Organization.class;
    }

    @Override
    protected BodyServerResponse<Organization> buildErrorResponse(int id, String body, short errorCode, ServerAction serverAction) {
        // The body parameter here is the error text, passed as the response's message next to the
        // error code and the constant 172.
        return new OrganizationResponse(id, errorCode, (short) 172, body);
    }

    @Override
    protected BodyServerResponse<Organization> buildCodeResponse(int id, short responseCode, ServerAction serverAction) {
        return new OrganizationResponse(id, responseCode, (short) 172);
    }

    @Override
    protected BodyServerResponse<Organization> buildBodyResponse(int id, Organization body, ServerAction serverAction) {
        return new OrganizationResponse(id, (short) 172, body);
    }

    @Override
    protected void onBodyResponse(CommunicationService service, BodyServerResponse<Organization> response, ServerAction serverAction) {
        // The base handling runs before the profile is updated.
        super.onBodyResponse(service, response, serverAction);

        Organization organization = response.getObjectBody();
        // A missing body leaves the stored organization unchanged.
        if (organization != null) {
            UserProfile.INSTANCE.setOrganization(organization);
        }
    }

}
