/*
 * Handles the reply to a device provisioning request, wrapping every reply kind in a
 * ProvisionTokenResponse with the constant 86. It shares its response type with
 * GetProvisionTokenProcessor but uses a different constant. When the Device body has an id already
 * in UserProfile.INSTANCE, the local device takes on the reply's state through copy instead of
 * receiving only the token.
 */
package com.zenbefen.android.communication.device;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.JsonBodyOperator;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.protocol.response.device.ProvisionTokenResponse;

public class ProvisionDeviceProcessor extends JsonBodyOperator<Device> {

    @Override
    protected BodyServerResponse<Device> buildErrorResponse(int msgId, String errorMessage, short code, ServerAction action) {
        return new ProvisionTokenResponse(msgId, code, (short) 86, errorMessage);
    }

    @Override
    protected BodyServerResponse<Device> buildCodeResponse(int msgId, short code, ServerAction action) {
        return new ProvisionTokenResponse(msgId, code, (short) 86);
    }

    @Override
    protected void onBodyResponse(CommunicationService communicationService, BodyServerResponse<Device> response, ServerAction action) {
        // The base handling runs first. A null body or an id not in the profile changes nothing.
        // Otherwise the local object stays in the profile, and copy is called on it instead of
        // replacing it.
        super.onBodyResponse(communicationService, response, action);

        Device device = response.getObjectBody();
        if (device != null) {
            Device localDevice = UserProfile.INSTANCE.getDevice(device.getId());
            if (localDevice != null) {
                localDevice.copy(device);
            }
        }
    }

    @Override
    protected Class<Device> getBodyClass() {
        return Device.class;
    }

    @Override
    protected BodyServerResponse<Device> buildBodyResponse(int msgId, Device deserialized, ServerAction action) {
        return new ProvisionTokenResponse(msgId, (short) 86, deserialized);
    }

}
