/*
 * Response for command 130 that lists devices for one device and meta field pair. Every
 * constructor stores the two ids, so a success and an error both identify the pair.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public class DeviceReferenceMetaFieldResponse extends BodyServerResponse<Device[]> {

    private final int deviceId;
    private final int metaFieldId;

    public DeviceReferenceMetaFieldResponse(int messageId, short code, int deviceId, int metaFieldId) {
        super(messageId, code, (short) 130);
        this.deviceId = deviceId;
        this.metaFieldId = metaFieldId;
    }

    public DeviceReferenceMetaFieldResponse(int messageId, short code, String errorMsg, int deviceId, int metaFieldId) {
        super(messageId, code, (short) 130, errorMsg);
        this.deviceId = deviceId;
        this.metaFieldId = metaFieldId;
    }

    /**
     * 130 fills the slot the other constructors use for the command, and the device array becomes
     * the body.
     */
    public DeviceReferenceMetaFieldResponse(int messageId, Device[] devices, int deviceId, int metaFieldId) {
        super(messageId, (short) 130, devices);
        this.deviceId = deviceId;
        this.metaFieldId = metaFieldId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getMetaFieldId() {
        return metaFieldId;
    }

}
