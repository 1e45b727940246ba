/*
 * Pooled response for command 64 carrying one log event. Instances come from obtainLogResponse and
 * go back to a shared queue through release, so they are reused instead of reallocated.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.device.LogEvent;
import com.zenbefen.android.model.protocol.ServerResponse;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class HardwareLogResponse extends ServerResponse {

    /**
     * Shared across threads: ConcurrentLinkedQueue allows poll and offer without locks, and the
     * queue has no size limit.
     */
    private static final AbstractQueue<HardwareLogResponse> queue = new ConcurrentLinkedQueue<>();

    public static HardwareLogResponse obtainLogResponse(int messageId, LogEvent logEvent) {
        HardwareLogResponse response = queue.poll();
        if (response == null) {
            response = new HardwareLogResponse(messageId, logEvent);
        } else {
            response.setMessageId(messageId);
            response.setLogEvent(logEvent);
            response.setCode((short) 200);
        }
        return response;
    }

    public static HardwareLogResponse obtainLogResponse(int messageId, short code) {
        HardwareLogResponse response = queue.poll();
        if (response == null) {
            response = new HardwareLogResponse(messageId, code);
        } else {
            response.setMessageId(messageId);
            response.setCode(code);
            // Clears any event left from an earlier use of this instance.
            response.setLogEvent(null);
        }
        return response;
    }

    private LogEvent logEvent;

    private HardwareLogResponse(int messageId, LogEvent logEvent) {
        super(messageId, (short) 200, (short) 64);
        this.logEvent = logEvent;
    }

    private HardwareLogResponse(int messageId, short code) {
        super(messageId, code, (short) 64);
        this.logEvent = null;
    }

    private void setLogEvent(LogEvent logEvent) {
        this.logEvent = logEvent;
    }

    public LogEvent getLogEvent() {
        return logEvent;
    }

    /**
     * Clears the event and returns this instance to the pool. The caller must stop using the
     * object afterwards, since a later obtain may hand it out with new values.
     */
    @Override
    public void release() {
        super.release();
        logEvent = null;
        queue.offer(this);
    }
}
