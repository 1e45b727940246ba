/*
 * Response whose body is the provisioned Device; the id and token are derived from that body
 * rather than stored separately.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public final class ProvisionTokenResponse extends BodyServerResponse<Device> {

    public ProvisionTokenResponse(int messageId, short code, Device device) {
        super(messageId, code, device);
    }

    public ProvisionTokenResponse(int messageId, short code, short command) {
        super(messageId, code, command);
    }

    public ProvisionTokenResponse(int messageId, short code, short command, String errorMsg) {
        super(messageId, code, command, errorMsg);
    }

    /**
     * Yields -1 when there is no device body, as after either constructor that takes no Device.
     */
    public int getDeviceId() {
        Device device = getObjectBody();
        return device == null ? -1 : device.getId();
    }

    /**
     * Follows the same pattern as getDeviceId, returning null when there is no device.
     */
    public String getToken() {
        Device device = getObjectBody();
        return device == null ? null : device.getToken();
    }
}
