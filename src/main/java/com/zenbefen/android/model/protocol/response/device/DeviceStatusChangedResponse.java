/*
 * Reports a device going online or offline as a ServerResponse whose command follows the flag.
 * Instances come only from obtain, which just calls the private constructor.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * Tells that a device came online (command 4) or went offline (command 71).
 */
public final class DeviceStatusChangedResponse extends ServerResponse {

    private final int deviceId;
    private final boolean online;

    private DeviceStatusChangedResponse(int messageId, int deviceId, boolean online) {
        // The status is always 200, and online true gives command 4 while false gives 71.
        super(messageId, (short) 200, online ? (short) 4 : (short) 71);
        this.deviceId = deviceId;
        this.online = online;
    }

    public static DeviceStatusChangedResponse obtain(int messageId, int deviceId, boolean online) {
        return new DeviceStatusChangedResponse(messageId, deviceId, online);
    }

    public int getDeviceId() {
        return deviceId;
    }

    public boolean isOnline() {
        return online;
    }
}
