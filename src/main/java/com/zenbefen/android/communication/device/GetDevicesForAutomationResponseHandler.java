/*
 * Wraps the automation device list from the server into a GetDevicesForAutomationResponse, without
 * changing any local state. The base decodes the body as a Device array through getBodyType, and
 * error or code-only replies become the matching constructor forms.
 */
package com.zenbefen.android.communication.device;

import com.zenbefen.android.communication.handler.base.OperatorRegistry.JsonArrayBodyOperator;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.protocol.response.device.GetDevicesForAutomationResponse;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GetDevicesForAutomationResponseHandler extends JsonArrayBodyOperator<Device> {

    @Override
    protected BodyServerResponse<Device[]> buildErrorResponse(int messageId, String errorMessage, short errorCode, ServerAction serverAction) {
        return new GetDevicesForAutomationResponse(messageId, errorCode, errorMessage);
    }

    @Override
    protected BodyServerResponse<Device[]> buildCodeResponse(int messageId, short responseCode, ServerAction serverAction) {
        return new GetDevicesForAutomationResponse(messageId, responseCode);
    }

    @Override
    protected Type getBodyType() {
        // The anonymous TypeToken subclass keeps the array element type at runtime; a new Type
        // object is made on each call.
        return new TypeToken<Device[]>() {
        }.getType();
    }

    @Override
    protected BodyServerResponse<Device[]> buildBodyResponse(int messageId, Device[] bodyObject, ServerAction serverAction) {
        return new GetDevicesForAutomationResponse(messageId, bodyObject);
    }
}
