/*
 * Handles a device notification message whose body splits into a device id and a text. It looks
 * the device up in the shared UserProfile, puts the device's name into the text, and returns a
 * NotificationResponse. Bodies that do not fit, or that name an unknown device, are only
 * acknowledged with code 200.
 */
package com.zenbefen.android.communication.notify;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.AckOperator;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.NotificationResponse;
import com.zenbefen.android.util.ParseUtils;

public class DeviceNotifyHandler extends AckOperator {

    @Override
    public ServerResponse onResponseWithBody(ResponseWithBody response, ServerAction serverAction, CommunicationService service) {
        String[] tokens = HardwareMessage.split(response.getBodyAsString());
        // Exactly two tokens are required; one token, or three or more, falls through to a plain
        // 200 acknowledgement and no notification is built.
        if (tokens.length != 2) {
            return ServerResponse.obtain(response.getMessageId(), (short) 200);
        }

        // -1 is the fallback value handed to the parser for a token that does not parse; the
        // device lookup below decides whether anything matches it.
        int deviceId = ParseUtils.parseIntOrDefault(tokens[0], -1);
        Device device = UserProfile.INSTANCE.getDevice(deviceId);
        if (device == null) {
            return ServerResponse.obtain(response.getMessageId(), (short) 200);
        }

        // String.replace swaps every occurrence, so "{DEVICE_NAME} is offline" for a device named
        // Kitchen becomes "Kitchen is offline".
        String pushBody = tokens[1].replace("{DEVICE_NAME}", device.getNameOrDefaultOne());

        return new NotificationResponse(
                response.getMessageId(),
                response.getActionId(),
                pushBody,
                deviceId
        );
    }

}
