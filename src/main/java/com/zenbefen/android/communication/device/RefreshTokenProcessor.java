/*
 * Handles the reply to a token refresh, whose body is the new token as a plain string. Each reply
 * becomes a RefreshTokenResponse carrying the device id from DeviceServerAction.getDeviceId. When
 * a body arrives, the token is set on the matching device in UserProfile.INSTANCE if one exists,
 * then saved to the application's storage under that id.
 */
package com.zenbefen.android.communication.device;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.StringBodyOperator;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;
import com.zenbefen.android.model.protocol.response.RefreshTokenResponse;

public class RefreshTokenProcessor extends StringBodyOperator {

    @Override
    protected BodyServerResponse<String> buildErrorResponse(int msgId, String errorMessage, short code, ServerAction action) {
        return new RefreshTokenResponse(msgId, code, errorMessage, DeviceServerAction.getDeviceId(action));
    }

    @Override
    protected BodyServerResponse<String> buildCodeResponse(int msgId, short code, ServerAction action) {
        return new RefreshTokenResponse(msgId, code, DeviceServerAction.getDeviceId(action));
    }

    @Override
    protected void onBodyResponse(CommunicationService communicationService, BodyServerResponse<String> response, ServerAction action) {
        super.onBodyResponse(communicationService, response, action);

        // The cast relies on the response having been built by buildBodyResponse below.
        RefreshTokenResponse refreshTokenResponse = (RefreshTokenResponse) response;
        int deviceId = refreshTokenResponse.getDeviceId();
        String token = refreshTokenResponse.getToken();

        // A device missing from the profile only skips the in-memory update; storage.saveToken
        // still runs with the id and token.
        Device device = UserProfile.INSTANCE.getDevice(deviceId);
        if (device != null) {
            device.setToken(token);
        }

        communicationService.application.storage.saveToken(deviceId, token);
    }

    @Override
    protected BodyServerResponse<String> buildBodyResponse(int msgId, String body, ServerAction action) {
        // Building the body reply here keeps the device id next to the token, and onBodyResponse
        // reads both back.
        return new RefreshTokenResponse(msgId, body, DeviceServerAction.getDeviceId(action));
    }
}
