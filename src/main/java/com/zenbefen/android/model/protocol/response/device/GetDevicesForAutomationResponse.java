/*
 * Response for command 95 that carries a device array for automation, or just a code, or a code
 * plus an error string.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public class GetDevicesForAutomationResponse extends BodyServerResponse<Device[]> {

    public GetDevicesForAutomationResponse(int messageId, short code) {
        super(messageId, code, (short) 95);
    }

    public GetDevicesForAutomationResponse(int messageId, short code, String errorMsg) {
        super(messageId, code, (short) 95, errorMsg);
    }

    /**
     * 95 fills the slot the other constructors use for the command, and deviceList becomes the
     * body.
     */
    public GetDevicesForAutomationResponse(int messageId, Device[] deviceList) {
        super(messageId, (short) 95, deviceList);
    }
}
