/*
 * Turns the server's email messages into app responses. onResponse reports a bare result code as a
 * SendEmailResponse, carrying the project id and whether the originating action was a device-token
 * email. onResponseWithBody splits the body, resolves the device through UserProfile, fills
 * placeholders in the subject and body with the device name and the current user's login, and
 * returns a NotificationResponse. Malformed bodies and unknown devices are only acknowledged with
 * code 200.
 */
package com.zenbefen.android.communication.notify;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.ServerOperator;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.protocol.action.SendEmailAction;
import com.zenbefen.android.model.protocol.response.NotificationResponse;
import com.zenbefen.android.model.protocol.response.SendEmailResponse;
import com.zenbefen.android.util.ParseUtils;

public class EmailNotifyHandler extends ServerOperator {

    @Override
    public ServerResponse onResponse(Response response, ServerAction serverAction, CommunicationService service) {
        // The third argument is true only when the originating action is a SendEmailAction that
        // reports itself as a device-token action; any other action type yields false.
        return new SendEmailResponse(
                response.getMessageId(),
                response.getResponseCode(),
                serverAction instanceof SendEmailAction && ((SendEmailAction) serverAction).isDeviceTokenAction(),
                ProjectServerAction.getProjectId(serverAction));
    }

    @Override
    public ServerResponse onResponseWithBody(ResponseWithBody response, ServerAction serverAction, CommunicationService service) {
        String[] tokens = HardwareMessage.split(response.getBodyAsString());
        // Unlike the device handler, more than two tokens are accepted: with four tokens, [0] is
        // the device id, [2] the subject and [3] the body, while [1] is skipped.
        if (tokens.length < 2) {
            return ServerResponse.obtain(response.getMessageId(), (short) 200);
        }

        int deviceId = ParseUtils.parseIntOrDefault(tokens[0], -1);
        Device device = UserProfile.INSTANCE.getDevice(deviceId);
        if (device == null) {
            return ServerResponse.obtain(response.getMessageId(), (short) 200);
        }
        final String deviceName = device.getNameOrDefaultOne();
        // The owner placeholder is filled from the login of the user currently held by the
        // service's application object, not from anything in the message.
        final String accountLogin = service.application.getCurrentUser().login;

        // the last two tokens are the subject and the body, both may contain macros
        String emailSubject = tokens[tokens.length-2]
                .replace("{DEVICE_NAME}", deviceName)
                .replace("{DEVICE_OWNER_EMAIL}", accountLogin)
                .replace("{DEVICE_OWNER_EMAIL}", accountLogin);
        String emailBody = tokens[tokens.length-1]
                .replace("{DEVICE_NAME}", deviceName)
                .replace("{DEVICE_OWNER_EMAIL}", accountLogin)
                .replace("{DEVICE_OWNER_EMAIL}", accountLogin);

        return new NotificationResponse(
                response.getMessageId(),
                response.getActionId(),
                emailSubject,
                emailBody,
                deviceId);
    }

}
