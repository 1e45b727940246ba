/*
 * Response for command 149 recording which log event on which device was resolved, and with what
 * comment. The same three values are kept whether or not an error string is given.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.protocol.AbstractErrorServerResponse;

public class ResolveLogEventResponse extends AbstractErrorServerResponse {

    private int deviceId;
    /**
     * Held as a long, wider than the int device id.
     */
    private long logEventId;
    private String resolveComment;

    public ResolveLogEventResponse(int messageId, short code, int deviceId, long logEventId, String resolveComment) {
        super(messageId, code, (short) 149);
        this.deviceId = deviceId;
        this.logEventId = logEventId;
        this.resolveComment = resolveComment;
    }

    public ResolveLogEventResponse(int messageId, short code, String errorMsg, int deviceId, long logEventId, String resolveComment) {
        super(messageId, code, (short) 149, errorMsg);
        this.deviceId = deviceId;
        this.logEventId = logEventId;
        this.resolveComment = resolveComment;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public long getLogEventId() {
        return logEventId;
    }

    public String getResolveComment() {
        return resolveComment;
    }
}
