/*
 * Response for command 45 carrying an array of devices, or only a code, optionally with an error
 * string.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public class GetDevicesResponse extends BodyServerResponse<Device[]> {

    public GetDevicesResponse(int messageId, short code) {
        super(messageId, code, (short) 45);
    }

    public GetDevicesResponse(int messageId, short code, String errorMsg) {
        super(messageId, code, (short) 45, errorMsg);
    }

    /**
     * 45 takes the command slot used by the other constructors.
     */
    public GetDevicesResponse(int messageId, Device[] body) {
        super(messageId, (short) 45, body);
    }

}
