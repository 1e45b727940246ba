/*
 * Handles the reply to an UpdateDeviceAction, wrapping each reply kind in a DeviceResponse with
 * the constant 43. When the body is a Device whose id exists in UserProfile.INSTANCE, selected
 * fields of the local device are overwritten one by one instead of replacing the object. Its
 * hardware info is merged or cleared, and HardwareModelsManager is then reloaded with the updated
 * local device.
 */
package com.zenbefen.android.communication.device;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.JsonBodyOperator;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.device.HardwareInfo;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.protocol.action.device.UpdateDeviceAction;
import com.zenbefen.android.model.protocol.response.device.DeviceResponse;

public class UpdateDeviceProcessor extends JsonBodyOperator<Device> {

    @Override
    protected BodyServerResponse<Device> buildErrorResponse(int msgId, String errorMessage, short code, ServerAction action) {
        // The id stays -1 when the action is of another type.
        int deviceId = -1;
        if (action instanceof UpdateDeviceAction) {
            UpdateDeviceAction updateDeviceAction = (UpdateDeviceAction) action;
            deviceId = updateDeviceAction.getDeviceId();
        }
        return new DeviceResponse(msgId, code, (short) 43, deviceId);
    }

    @Override
    protected BodyServerResponse<Device> buildCodeResponse(int msgId, short code, ServerAction action) {
        int deviceId = -1;
        if (action instanceof UpdateDeviceAction) {
            UpdateDeviceAction updateDeviceAction = (UpdateDeviceAction) action;
            deviceId = updateDeviceAction.getDeviceId();
        }
        return new DeviceResponse(msgId, code, (short) 43, deviceId);
    }

    @Override
    protected void onBodyResponse(CommunicationService communicationService, BodyServerResponse<Device> response, ServerAction action) {
        // The base handling runs first. A null body or an id absent from the profile changes
        // nothing, so an unknown device is not added here.
        super.onBodyResponse(communicationService, response, action);

        Device device = response.getObjectBody();
        if (device != null) {
            UserProfile userProfile = UserProfile.INSTANCE;
            Device localDevice = userProfile.getDevice(device.getId());
            if (localDevice != null) {
                // Only these five fields are taken from the reply; other fields on the local
                // device keep their values.
                localDevice.setToken(device.getToken());
                localDevice.setStatus(device.getStatus());
                localDevice.setDisconnectTime(device.getDisconnectTime());
                localDevice.setConnectTime(device.getConnectTime());
                localDevice.setBoardType(device.getBoardType());

                HardwareInfo newHardwareInfo = device.getHardwareInfo();
                if (newHardwareInfo != null) {
                    HardwareInfo oldHardwareInfo = localDevice.getHardwareInfo();
                    // An existing HardwareInfo object is updated in place through copy, so the
                    // same object stays attached to the local device. A new one is attached only
                    // when the local device had none.
                    if (oldHardwareInfo != null) {
                        oldHardwareInfo.copy(newHardwareInfo);
                    } else {
                        localDevice.setHardwareInfo(newHardwareInfo);
                    }
                } else {
                    // A reply without hardware info clears the local one.
                    localDevice.setHardwareInfo(null);
                }

                // The reload is given the merged local device, not the device from the reply.
                HardwareModelsManager.getInstance().reload(communicationService.application, localDevice);
            }
        }
    }

    @Override
    protected Class<Device> getBodyClass() {
        return Device.class;
    }

    @Override
    protected BodyServerResponse<Device> buildBodyResponse(int msgId, Device deserialized, ServerAction action) {
        return new DeviceResponse(msgId, (short) 43, deserialized);
    }

}
