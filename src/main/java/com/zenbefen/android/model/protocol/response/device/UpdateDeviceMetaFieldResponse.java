/*
 * Response for command 11 about updating one meta field of one device; both ids are final.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.protocol.AbstractErrorServerResponse;

public class UpdateDeviceMetaFieldResponse extends AbstractErrorServerResponse {

    private final int deviceId;
    private final int metaFieldId;

    /**
     * Without ids, both default to -1, so this response cannot be tied to a device or meta field.
     */
    public UpdateDeviceMetaFieldResponse(int messageId, short code) {
        super(messageId, code, (short) 11);
        this.deviceId = -1;
        this.metaFieldId = -1;
    }

    public UpdateDeviceMetaFieldResponse(int messageId, short code, int deviceId, int metaFieldId) {
        super(messageId, code, (short) 11);
        this.deviceId = deviceId;
        this.metaFieldId = metaFieldId;
    }

    /**
     * Unlike the sibling classes, this constructor takes the error string last.
     */
    public UpdateDeviceMetaFieldResponse(int messageId, short code, int deviceId, int metaFieldId, String errorMsg) {
        super(messageId, code, (short) 11, errorMsg);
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
