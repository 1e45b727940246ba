/*
 * Wraps one page of LogEvent entries; the getter hands out the stored array itself, not a copy.
 */
package com.zenbefen.android.model.additional;

import com.zenbefen.android.model.device.LogEvent;

/**
 * A page of a device's timeline.
 */
public class TimelineResponseDTO {

    private LogEvent[] eventList;

    public LogEvent[] getEventList() {
        return eventList;
    }
}
