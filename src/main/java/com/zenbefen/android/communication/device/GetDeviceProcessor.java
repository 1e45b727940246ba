/*
 * Handles the server's reply to a GetDeviceAction. Errors, bare codes and Device bodies are each
 * wrapped in a DeviceResponse that carries the same constant 50. When a body arrives, the returned
 * device is added to the shared UserProfile.INSTANCE and HardwareModelsManager is reloaded for it.
 * For error and code replies, the device id comes from the action, with -1 as the fallback.
 */
package com.zenbefen.android.communication.device;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.JsonBodyOperator;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDeviceAction;
import com.zenbefen.android.model.protocol.response.device.DeviceResponse;

public class GetDeviceProcessor extends JsonBodyOperator<Device> {

    @Override
    protected BodyServerResponse<Device> buildErrorResponse(int msgId, String errorMessage, short code, ServerAction action) {
        // The id stays -1 when the action is not a GetDeviceAction, so the reply is still built
        // instead of failing.
        int deviceId = -1;
        if (action instanceof GetDeviceAction) {
            GetDeviceAction getDeviceAction = (GetDeviceAction) action;
            deviceId = getDeviceAction.getDeviceId();
        }
        return new DeviceResponse(msgId, code, (short) 50, errorMessage, deviceId);
    }

    @Override
    protected BodyServerResponse<Device> buildCodeResponse(int msgId, short code, ServerAction action) {
        int deviceId = -1;
        if (action instanceof GetDeviceAction) {
            GetDeviceAction getDeviceAction = (GetDeviceAction) action;
            deviceId = getDeviceAction.getDeviceId();
        }
        return new DeviceResponse(msgId, code, (short) 50, deviceId);
    }

    @Override
    protected void onBodyResponse(CommunicationService communicationService, BodyServerResponse<Device> response, ServerAction action) {
        // The base handling runs first. The profile is changed only afterwards, and only when the
        // body parsed to a non-null Device.
        super.onBodyResponse(communicationService, response, action);

        Device device = response.getObjectBody();
        if (device != null) {
            UserProfile userProfile = UserProfile.INSTANCE;
            userProfile.addDevice(device);

            // The reload is given the device from the reply itself, the same object that was just
            // passed to addDevice.
            HardwareModelsManager.getInstance().reload(communicationService.application, device);
        }
    }

    @Override
    protected Class<Device> getBodyClass() {
        return Device.class;
    }

    @Override
    protected BodyServerResponse<Device> buildBodyResponse(int msgId, Device deserialized, ServerAction action) {
        return new DeviceResponse(msgId, (short) 50, deserialized);
    }

}
