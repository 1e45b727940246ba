package com.zenbefen.android.model.protocol.response.widget;

import com.zenbefen.android.model.protocol.response.ProjectBodyServerResponse;
import com.zenbefen.android.model.widget.devicetiles.TileTemplate;

/**
 * Response that used as a reply on clone tile template command.
 */
public class CloneTileTemplateResponse extends ProjectBodyServerResponse<TileTemplate> {

    /**
     * Every constructor sets this, including the error ones, so a failed clone can still be traced
     * to its widget together with projectId.
     */
    private int widgetId;

    /**
     * Used for creating response with template body.
     *
     * @param messageId is used to identify request. Mobile app generates
     *                  this ID and server copies this id to response. Thus response and request might be bind.
     * @param template  is the body with needed entities.
     * @param projectId is used to identify project is which this widget is stored.
     * @param widgetId  is used to identify widget.
     */
    public CloneTileTemplateResponse(int messageId, TileTemplate template, int projectId, int widgetId) {
        // Command code 181 is fixed. The cloned template is the body and belongs to the widget
        // given by widgetId.
        super(messageId, (short) 181, template, projectId);
        this.widgetId = widgetId;
    }

    /**
     * Used for creating response without body.
     *
     * @param messageId is used to identify request. Mobile app generates
     *                  this ID and server copies this id to response. Thus response and request might be bind.
     * @param status    is used to identify result of operation.
     * @param projectId is used to identify project is which this widget is stored.
     * @param widgetId  is used to identify widget.
     */
    public CloneTileTemplateResponse(int messageId, short status, int projectId, int widgetId) {
        // No template is passed, so read the status before looking for a template.
        super(messageId, status, (short) 181, projectId);
        this.widgetId = widgetId;
    }

    /**
     * Used for creating response with text body.
     *
     * @param messageId    is used to identify request. Mobile app generates
     *                     this ID and server copies this id to response. Thus response and request might be bind.
     * @param status       is used to identify result of operation.
     * @param errorMessage is the error text.
     * @param projectId    is used to identify project is which this error happened.
     * @param widgetId     is used to identify widget.
     */
    public CloneTileTemplateResponse(int messageId, short status, String errorMessage, int projectId, int widgetId) {
        super(messageId, status, (short) 181, errorMessage, projectId);
        this.widgetId = widgetId;
    }

    public int getWidgetId() {
        return widgetId;
    }
}
