/*
 * Response for command 9 that carries a token as its String body, together with the device it
 * belongs to.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.BodyServerResponse;

public final class RefreshTokenResponse extends BodyServerResponse<String> {

    private final int deviceId;

    /**
     * 9 goes into the slot the other constructors use for the command, and no code argument is
     * taken.
     */
    public RefreshTokenResponse(int messageId, String body, int deviceId) {
        super(messageId, (short) 9, body);
        this.deviceId = deviceId;
    }

    public RefreshTokenResponse(int messageId, short code, int deviceId) {
        super(messageId, code, (short) 9);
        this.deviceId = deviceId;
    }

    public RefreshTokenResponse(int messageId, short code, String body, int deviceId) {
        super(messageId, code, (short) 9, body);
        this.deviceId = deviceId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    /**
     * The token is the String body itself; no separate field holds it.
     */
    public String getToken() {
        return getObjectBody();
    }
}
