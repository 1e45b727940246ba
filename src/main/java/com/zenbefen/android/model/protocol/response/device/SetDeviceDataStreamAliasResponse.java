/*
 * Response for command 83 that reports an alias change for one data stream of one device, keeping
 * both ids with or without an error string.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.protocol.AbstractErrorServerResponse;

public class SetDeviceDataStreamAliasResponse extends AbstractErrorServerResponse {

    private int deviceId;
    private int dataStreamId;

    /**
     * There is no body; the device and data stream ids are the only payload beyond the code and
     * command.
     */
    public SetDeviceDataStreamAliasResponse(int messageId, short code, int deviceId, int dataStreamId) {
        super(messageId, code, (short) 83);
        this.deviceId = deviceId;
        this.dataStreamId = dataStreamId;
    }

    public SetDeviceDataStreamAliasResponse(int messageId, short code, String errorMsg, int deviceId, int dataStreamId) {
        super(messageId, code, (short) 83, errorMsg);
        this.deviceId = deviceId;
        this.dataStreamId = dataStreamId;
    }

    public int getDataStreamId() {
        return dataStreamId;
    }

    public int getDeviceId() {
        return deviceId;
    }
}
