package com.zenbefen.android.model.protocol.response.widget;

import com.zenbefen.android.model.protocol.response.ProjectBodyServerResponse;
import com.zenbefen.android.model.widget.Widget;

/**
 * Response that used as a reply commands on widgets.
 */
public class WidgetResponse extends ProjectBodyServerResponse<Widget> {

    /**
     * Kept apart from the body so error and status-only replies, which pass no widget, still name
     * the widget concerned.
     */
    private int widgetId;

    /**
     * Used for creating response with widget body.
     *
     * @param messageId is used to identify request. Mobile app generates
     *                  this ID and server copies this id to response. Thus response and request might be bind.
     * @param widget    is the body with needed entities.
     * @param projectId is used to identify project is which this widget is stored.
     */
    public WidgetResponse(int messageId, Widget widget, int projectId) {
        // All constructors fix command code 70.
        super(messageId, (short) 70, widget, projectId);
        // -1 marks a missing widget; otherwise the id is taken from the widget itself.
        this.widgetId = (widget == null ? -1 : widget.getId());
    }

    /**
     * Used for creating response without body.
     *
     * @param messageId is used to identify request. Mobile app generates
     *                  this ID and server copies this id to response. Thus response and request might be bind.
     * @param status    is used to identify result of operation.
     * @param widgetId  is used to identify widget.
     * @param projectId is used to identify project is which this widget is stored.
     */
    public WidgetResponse(int messageId, short status, int widgetId, int projectId) {
        super(messageId, status, (short) 70, projectId);
        this.widgetId = widgetId;
    }

    /**
     * Used for creating response with text body.
     *
     * @param messageId    is used to identify request. Mobile app generates
     *                     this ID and server copies this id to response. Thus response and request might be bind.
     * @param status       is used to identify result of operation.
     * @param errorMessage is the error text.
     * @param widgetId     is used to identify widget.
     * @param projectId    is used to identify project is which this error happened.
     */
    public WidgetResponse(int messageId, short status, String errorMessage, int widgetId, int projectId) {
        super(messageId, status, (short) 70, errorMessage, projectId);
        this.widgetId = widgetId;
    }

    /**
     * Only the body constructor passes a widget, so check the status before relying on this.
     */
    public Widget getWidget() {
        return getObjectBody();
    }

    public int getWidgetId() {
        return widgetId;
    }
}
