/*
 * Response for command 226 that names the project and device a dashboard request targeted, with no
 * body.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.protocol.AbstractErrorServerResponse;

public class DeviceDashboardResponse extends AbstractErrorServerResponse {

    private int projectId;
    private int deviceId;

    /**
     * The code is fixed to 200 here; the other constructors take it from the caller.
     */
    public DeviceDashboardResponse(int messageId, int projectId, int deviceId) {
        super(messageId, (short) 200, (short) 226);
        this.projectId = projectId;
        this.deviceId = deviceId;
    }

    public DeviceDashboardResponse(int messageId, short code, int projectId, int deviceId) {
        super(messageId, code, (short) 226);
        this.projectId = projectId;
        this.deviceId = deviceId;
    }

    /**
     * Error variant; the project and device ids are still stored alongside the error string.
     */
    public DeviceDashboardResponse(int messageId, short code, String errorMsg, int projectId, int deviceId) {
        super(messageId, code, (short) 226, errorMsg);
        this.projectId = projectId;
        this.deviceId = deviceId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getProjectId() {
        return projectId;
    }

}
