/*
 * Response for command 148 carrying one device's timeline data, the device id and the offset of
 * the page.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.additional.TimelineResponseDTO;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public class DeviceTimelineResponse extends BodyServerResponse<TimelineResponseDTO> {

    private final int deviceId;
    /**
     * -1 in both error constructors; it holds a real offset only when timeline data is present.
     */
    private final int offset;

    /**
     * 148 sits where the other constructors put the command.
     */
    public DeviceTimelineResponse(int messageId, TimelineResponseDTO timelineData, int deviceId, int offset) {
        super(messageId, (short) 148, timelineData);
        this.deviceId = deviceId;
        this.offset = offset;
    }

    public DeviceTimelineResponse(int messageId, short code, int deviceId) {
        super(messageId, code, (short) 148);
        this.deviceId = deviceId;
        this.offset = -1;
    }

    public DeviceTimelineResponse(int messageId, short code, String errorMsg, int deviceId) {
        super(messageId, code, (short) 148, errorMsg);
        this.deviceId = deviceId;
        this.offset = -1;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getOffset() {
        return offset;
    }

}
