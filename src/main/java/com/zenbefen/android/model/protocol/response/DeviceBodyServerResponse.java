/*
 * Wraps a typed server response body together with the id of the device it concerns. Each
 * constructor forwards the message id, code and command or body to BodyServerResponse unchanged,
 * and stores only the device id itself, which stays fixed once set.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.BodyServerResponse;

public class DeviceBodyServerResponse<T> extends BodyServerResponse<T> {

    private final int deviceId;

    public DeviceBodyServerResponse(int messageId, short code, T body, int deviceId) {
        super(messageId, code, body);
        this.deviceId = deviceId;
    }

    public DeviceBodyServerResponse(int messageId, short code, short command, int deviceId) {
        super(messageId, code, command);
        this.deviceId = deviceId;
    }

    public DeviceBodyServerResponse(int messageId, short code, short command, String body, int deviceId) {
        super(messageId, code, command, body);
        this.deviceId = deviceId;
    }

    public int getDeviceId() {
        return deviceId;
    }

}
