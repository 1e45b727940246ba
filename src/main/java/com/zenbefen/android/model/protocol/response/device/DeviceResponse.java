/*
 * Response whose body is a single Device, with a device id that either comes from the caller or is
 * read from the body.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public class DeviceResponse extends BodyServerResponse<Device> {

    private final int deviceId;

    /**
     * With a device body, the id is taken from it; a null device yields -1.
     */
    public DeviceResponse(int messageId, short code, Device device) {
        super(messageId, code, device);
        if (device == null) {
            deviceId = -1;
        } else {
            deviceId = device.getId();
        }
    }

    public int getDeviceId() {
        return deviceId;
    }

    /**
     * There is no body here, so the device id must be supplied by the caller.
     */
    public DeviceResponse(int messageId, short code, short command, int deviceId) {
        super(messageId, code, command);
        this.deviceId = deviceId;
    }

    public DeviceResponse(int messageId, short code, short command, String message, int deviceId) {
        super(messageId, code, command, message);
        this.deviceId = deviceId;
    }
}
