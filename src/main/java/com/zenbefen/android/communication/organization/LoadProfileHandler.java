/*
 * Handles the reply to a profile load request. On error it returns an OrganizationResponse with
 * the error code, the constant 170 and the message. On a 200 it first clears the account data in
 * UserProfile, then queues device, organization and profile requests through the service. Every
 * non-error path returns an OrganizationResponse with the received code and the constant 170.
 */
package com.zenbefen.android.communication.organization;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.AckOperator;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ErrorServerResponse;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDevicesAction;
import com.zenbefen.android.model.protocol.action.organization.GetOrganizationAction;
import com.zenbefen.android.model.protocol.action.user.LoadProfileAction;
import com.zenbefen.android.model.protocol.response.organization.OrganizationResponse;

public final class LoadProfileHandler extends AckOperator {

    @Override
    public ServerResponse onError(ErrorServerResponse response, ServerAction serverAction, CommunicationService service) {
        return new OrganizationResponse(response.getMessageId(), response.getErrorCode(), (short) 170, response.getErrorMessage());
    }

    @Override
    public ServerResponse onResponse(Response response, ServerAction serverAction, CommunicationService service) {
        if (response.getResponseCode() == 200) {
            // Clearing comes before the three requests are queued, so what they bring back lands
            // in an emptied profile.
            UserProfile.INSTANCE.clearAccountData();

            // reload devices, organization and profile after the account data was cleared
            service.sendAction(new GetDevicesAction());
            service.sendAction(new GetOrganizationAction());
            service.sendAction(new LoadProfileAction());
        }

        // Built for every code; a non-200 code skips the clearing and the reload, and only reports
        // the code.
        return new OrganizationResponse(response.getMessageId(), response.getResponseCode(), (short) 170);
    }

}
