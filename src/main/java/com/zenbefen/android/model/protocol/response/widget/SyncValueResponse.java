/*
 * Pooled reply to a widget value sync, built with status 200 and command 25. obtain takes a
 * released instance from a shared queue or makes a new one, then sets the message id, project id,
 * widget id and value; release puts it back, so it must not be used afterwards.
 */
package com.zenbefen.android.model.protocol.response.widget;

import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.protocol.response.ProjectServerResponse;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Used as a response for widget value sync operation.
 *
 * Used as optimized response. Prevents excessive allocations.
 */
public final class SyncValueResponse extends ProjectServerResponse {

    /**
     * Thread-safe and unbounded, shared by all threads that obtain or release instances.
     */
    private static final AbstractQueue<SyncValueResponse> responses = new ConcurrentLinkedQueue<>();

    private PinType pinType;
    private int pinIndex;
    private int widgetId;
    private String value;

    private SyncValueResponse(int messageId, int projectId, int widgetId, String value) {
        super(messageId, (short) 200, (short) 25, projectId);
        this.widgetId = widgetId;
        this.value = value;
    }

    public static SyncValueResponse obtain(int messageId, int projectId, int widgetId, String value) {
        SyncValueResponse response = responses.poll();
        if (response == null) {
            response = new SyncValueResponse(messageId, projectId, widgetId, value);
        } else {
            // Pin type and pin index are not reset here, so a reused instance keeps the last
            // caller's values; call setPinType and setPinIndex after obtain whenever they matter.
            response.setMessageId(messageId);
            response.setProjectId(projectId);
            response.setWidgetId(widgetId);
            response.setValue(value);
        }
        return response;
    }

    private void setValue(String value) {
        this.value = value;
    }

    private void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public int getPinIndex() {
        return pinIndex;
    }

    public PinType getPinType() {
        return pinType;
    }

    public String getValue() {
        return value;
    }

    public int getWidgetId() {
        return widgetId;
    }

    @Override
    public void release() {
        // The superclass release finishes before another thread can poll this instance.
        super.release();
        responses.offer(this);
    }

    public void setPinIndex(int pinIndex) {
        this.pinIndex = pinIndex;
    }

    public void setPinType(PinType pinType) {
        this.pinType = pinType;
    }
}
