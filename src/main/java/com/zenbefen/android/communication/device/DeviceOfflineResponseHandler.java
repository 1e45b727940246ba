/*
 * Handles a server notice that a device went offline. It reads the device id from the body, marks
 * that device OFFLINE with the current time as its disconnect time, and answers with a
 * DeviceStatusChangedResponse flagged false. An empty body, or an id that matches no known device,
 * falls through to a plain response with code 200.
 */
package com.zenbefen.android.communication.device;

import android.text.TextUtils;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.ServerOperator;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.Status;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.device.DeviceStatusChangedResponse;
import com.zenbefen.android.util.ParseUtils;

public class DeviceOfflineResponseHandler extends ServerOperator {

    @Override
    public ServerResponse onResponseWithBody(ResponseWithBody response, ServerAction serverAction, CommunicationService communicationService) {
        String body = response.getBodyAsString();
        if (!TextUtils.isEmpty(body)) {
            String[] pair = HardwareMessage.getTargetPair(body);
            // With two or more parts the id comes from the second part, otherwise from the first;
            // a part that does not parse yields -1, which is then looked up like any other id.
            int deviceId = pair.length > 1 ? ParseUtils.parseIntOrDefault(pair[1], -1) : ParseUtils.parseIntOrDefault(pair[0], -1);

            Device device = UserProfile.INSTANCE.getDevice(deviceId);
            if (device != null) {
                device.setStatus(Status.OFFLINE);
                device.setDisconnectTime(System.currentTimeMillis());
                return DeviceStatusChangedResponse.obtain(response.getMessageId(), deviceId, false);
            }
        }
        return ServerResponse.obtain(response.getMessageId(), (short) 200);
    }
}
