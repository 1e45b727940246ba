/*
 * Pooled reply confirming a widget property change, built with status 200 and command 19. obtain
 * reuses a released instance from a shared queue or constructs a new one, and release returns the
 * instance to that queue, so a caller must not touch a response after releasing it.
 */
package com.zenbefen.android.model.protocol.response.widget;

import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.protocol.response.ProjectServerResponse;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Response that used for confirming widget property set command processing.
 *
 * Used as optimized response. Prevents excessive allocations.
 */
public class SetWidgetPropertyResponse extends ProjectServerResponse {

    /**
     * Unbounded and thread-safe; its size grows to the largest number of instances released and
     * not yet obtained again.
     */
    private static final AbstractQueue<SetWidgetPropertyResponse> responses = new ConcurrentLinkedQueue<>();

    private WidgetProperty property;
    private int widgetId;
    private String value;

    private SetWidgetPropertyResponse(int messageId, int projectId, int widgetId, WidgetProperty property, String value) {
        super(messageId, (short) 200, (short) 19, projectId);
        this.widgetId = widgetId;
        this.property = property;
        this.value = value;
    }

    public static SetWidgetPropertyResponse obtain(int messageId, int projectId, int widgetId, WidgetProperty property, String value) {
        SetWidgetPropertyResponse response = responses.poll();
        if (response == null) {
            response = new SetWidgetPropertyResponse(messageId, projectId, widgetId, property, value);
        } else {
            // A reused instance gets all five per-reply fields overwritten, so nothing from its
            // previous use leaks into this reply.
            response.setMessageId(messageId);
            response.setProjectId(projectId);
            response.widgetId = widgetId;
            response.property = property;
            response.value = value;
        }
        return response;
    }

    public WidgetProperty getProperty() {
        return property;
    }

    public String getValue() {
        return value;
    }

    public int getWidgetId() {
        return widgetId;
    }

    @Override
    public void release() {
        // The superclass release runs before the instance is queued for reuse.
        super.release();
        responses.offer(this);
    }

}
