/*
 * Handles the reply to a GetDeviceReferenceMetaFieldAction, whose body is an array of devices.
 * Each builder copies the device id and meta-field id from the action into a
 * DeviceReferenceMetaFieldResponse, using -1 for both when the action has another type. When a
 * body arrives, onBodyResponse reads those ids back from the response and finds the device in
 * UserProfile.INSTANCE and then its meta field. If that field is a DeviceReferenceMetaField, the
 * array is stored on it. The update can only land if buildBodyResponse set the ids.
 */
package com.zenbefen.android.communication.device;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.JsonArrayBodyOperator;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.metafields.DeviceReferenceMetaField;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDeviceReferenceMetaFieldAction;
import com.zenbefen.android.model.protocol.response.device.DeviceReferenceMetaFieldResponse;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GetDeviceReferenceMetaFieldProcessor extends JsonArrayBodyOperator<Device> {

    @Override
    protected BodyServerResponse<Device[]> buildErrorResponse(int msgId, String errorMessage, short code, ServerAction action) {
        int deviceId = -1;
        // -1 for both ids marks an action of another type. The same fallback is repeated in all
        // three builders.
        int metaFieldId = -1;
        if (action instanceof GetDeviceReferenceMetaFieldAction) {
            GetDeviceReferenceMetaFieldAction getDeviceReferenceMetaFieldAction = (GetDeviceReferenceMetaFieldAction) action;
            deviceId = getDeviceReferenceMetaFieldAction.getDeviceId();
            metaFieldId = getDeviceReferenceMetaFieldAction.getMetaFieldId();
        }
        return new DeviceReferenceMetaFieldResponse(msgId, code, errorMessage, deviceId, metaFieldId);
    }

    @Override
    protected BodyServerResponse<Device[]> buildCodeResponse(int msgId, short code, ServerAction action) {
        int deviceId = -1;
        int metaFieldId = -1;
        if (action instanceof GetDeviceReferenceMetaFieldAction) {
            GetDeviceReferenceMetaFieldAction getDeviceReferenceMetaFieldAction = (GetDeviceReferenceMetaFieldAction) action;
            deviceId = getDeviceReferenceMetaFieldAction.getDeviceId();
            metaFieldId = getDeviceReferenceMetaFieldAction.getMetaFieldId();
        }
        return new DeviceReferenceMetaFieldResponse(msgId, code, deviceId, metaFieldId);
    }

    @Override
    protected void onBodyResponse(CommunicationService communicationService, BodyServerResponse<Device[]> response, ServerAction action) {
        // The base handling runs first. Every later step is skipped silently on a null array, a
        // response of another type, a device id the profile does not return, or a meta field that
        // is missing or of another kind.
        super.onBodyResponse(communicationService, response, action);

        Device[] devices = response.getObjectBody();
        if (devices != null && response instanceof DeviceReferenceMetaFieldResponse) {
            DeviceReferenceMetaFieldResponse getDeviceReferenceMetaFieldResponse = (DeviceReferenceMetaFieldResponse) response;
            Device device = UserProfile.INSTANCE.getDevice(getDeviceReferenceMetaFieldResponse.getDeviceId());
            if (device != null) {
                MetaField metaField = device.getMetaField(getDeviceReferenceMetaFieldResponse.getMetaFieldId());
                if (metaField instanceof DeviceReferenceMetaField) {
                    DeviceReferenceMetaField deviceReferenceMetaField = (DeviceReferenceMetaField) metaField;
                    // The array object is handed over as received, including when it is empty.
                    deviceReferenceMetaField.setDevices(devices);
                }
            }
        }
    }

    @Override
    protected Type getBodyType() {
        // An anonymous TypeToken subclass keeps the Device[] type available at runtime, because
        // the generic parameter alone is erased.
        return new TypeToken<Device[]>() {
        }.getType();
    }

    @Override
    protected BodyServerResponse<Device[]> buildBodyResponse(int msgId, Device[] devices, ServerAction action) {
        // onBodyResponse later reads these ids back from this response to find which device and
        // field receive the array.
        int deviceId = -1;
        int metaFieldId = -1;
        if (action instanceof GetDeviceReferenceMetaFieldAction) {
            GetDeviceReferenceMetaFieldAction getDeviceReferenceMetaFieldAction = (GetDeviceReferenceMetaFieldAction) action;
            deviceId = getDeviceReferenceMetaFieldAction.getDeviceId();
            metaFieldId = getDeviceReferenceMetaFieldAction.getMetaFieldId();
        }
        return new DeviceReferenceMetaFieldResponse(msgId, devices, deviceId, metaFieldId);
    }

}
