/*
 * Maps the replies to a device-creation request onto DeviceResponse objects. When the reply
 * carries a Device in its JSON body, it also reloads hardware model data for that device. The
 * JsonBodyOperator base decodes the body as the class from getBodyClass and hands it to
 * buildBodyResponse. Error and code-only replies go through buildErrorResponse and
 * buildCodeResponse, which recover the device id from the originating action.
 */
package com.zenbefen.android.communication.device;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.JsonBodyOperator;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.protocol.action.device.CreateDeviceAction;
import com.zenbefen.android.model.protocol.response.device.DeviceResponse;

public class CreateDeviceResponseHandler extends JsonBodyOperator<Device> {

    @Override
    protected BodyServerResponse<Device> buildErrorResponse(int messageId, String errorMessage, short errorCode, ServerAction serverAction) {
        // The device id stays -1 when the action is not a CreateDeviceAction; errorMessage is not
        // carried into the response.
        int deviceId = -1;
        if (serverAction instanceof CreateDeviceAction) {
            CreateDeviceAction createDeviceAction = (CreateDeviceAction) serverAction;
            deviceId = createDeviceAction.getDeviceId();
        }
        return new DeviceResponse(messageId, errorCode, (short) 42, deviceId);
    }

    @Override
    protected BodyServerResponse<Device> buildCodeResponse(int messageId, short responseCode, ServerAction serverAction) {
        int deviceId = -1;
        if (serverAction instanceof CreateDeviceAction) {
            CreateDeviceAction createDeviceAction = (CreateDeviceAction) serverAction;
            deviceId = createDeviceAction.getDeviceId();
        }
        return new DeviceResponse(messageId, responseCode, (short) 42, deviceId);
    }

    @Override
    protected void onBodyResponse(CommunicationService communicationService, BodyServerResponse<Device> bodyServerResponse, ServerAction serverAction) {
        // The base handling runs first, and the reload follows only for a non-null body, so a
        // reply whose body decodes to null leaves hardware model data untouched.
        super.onBodyResponse(communicationService, bodyServerResponse, serverAction);
        Device device = bodyServerResponse.getObjectBody();
        if (device == null) {
            return;
        }
        HardwareModelsManager.getInstance().reload(communicationService.application, device);
    }

    @Override
    protected Class<Device> getBodyClass() {
        return Device.class;
    }

    @Override
    protected BodyServerResponse<Device> buildBodyResponse(int messageId, Device bodyObject, ServerAction serverAction) {
        // The body path takes no device id from the action; the decoded Device object is carried
        // instead.
        return new DeviceResponse(messageId, (short) 42, bodyObject);
    }
}
