/*
 * Handles a reply that returns a provisioning token as a Device body. Every reply kind is wrapped
 * in a ProvisionTokenResponse with the constant 74. When the body is a device already in
 * UserProfile.INSTANCE under the same id, only its token is copied onto the local object. No other
 * field of the reply is applied.
 */
package com.zenbefen.android.communication.device;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.JsonBodyOperator;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.protocol.response.device.ProvisionTokenResponse;

public class GetProvisionTokenProcessor extends JsonBodyOperator<Device> {

    @Override
    protected BodyServerResponse<Device> buildErrorResponse(int msgId, String errorMessage, short code, ServerAction action) {
        return new ProvisionTokenResponse(msgId, code, (short) 74, errorMessage);
    }

    @Override
    protected BodyServerResponse<Device> buildCodeResponse(int msgId, short code, ServerAction action) {
        return new ProvisionTokenResponse(msgId, code, (short) 74);
    }

    @Override
    protected void onBodyResponse(CommunicationService communicationService, BodyServerResponse<Device> response, ServerAction action) {
        // The base handling runs first. A null body or a device id absent from the profile leaves
        // the profile unchanged, so an unknown device is never added here.
        super.onBodyResponse(communicationService, response, action);

        Device device = response.getObjectBody();
        if (device != null) {
            Device localDevice = UserProfile.INSTANCE.getDevice(device.getId());
            if (localDevice != null) {
                localDevice.setToken(device.getToken());
            }
        }
    }

    @Override
    protected Class<Device> getBodyClass() {
        return Device.class;
    }

    @Override
    protected BodyServerResponse<Device> buildBodyResponse(int msgId, Device deserialized, ServerAction action) {
        return new ProvisionTokenResponse(msgId, (short) 74, deserialized);
    }

}
