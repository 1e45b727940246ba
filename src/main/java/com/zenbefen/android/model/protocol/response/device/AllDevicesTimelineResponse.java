/*
 * Response for command 180 carrying a page of log events across devices, plus the offset of the
 * request that produced it.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.device.LogEvent;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetAllDevicesTimelineAction;

public class AllDevicesTimelineResponse extends BodyServerResponse<LogEvent[]> {

    /**
     * Stays 0 for the two error constructors, and whenever the action is not a
     * GetAllDevicesTimelineAction, including null.
     */
    private int offset;

    public AllDevicesTimelineResponse(int messageId, short code) {
        super(messageId, code, (short) 180);
    }

    public AllDevicesTimelineResponse(int messageId, short code, String errorMsg) {
        super(messageId, code, (short) 180, errorMsg);
    }

    public AllDevicesTimelineResponse(int messageId, LogEvent[] events, ServerAction action) {
        super(messageId, (short) 180, events);
        // Copies the offset from the request action.
        if (action instanceof GetAllDevicesTimelineAction) {
            GetAllDevicesTimelineAction timelineAction = (GetAllDevicesTimelineAction) action;
            this.offset = timelineAction.getOffset();
        }
    }

    /**
     * Only delegates; the return type is already LogEvent[] through the type argument.
     */
    @Override
    public LogEvent[] getObjectBody() {
        return super.getObjectBody();
    }

    public int getOffset() {
        return offset;
    }
}
