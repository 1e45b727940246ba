/*
 * Reply carrying historical graph data for one widget under command code 60. Apart from the
 * status-only constructor, each constructor fixes status 200 and copies the project id, widget id
 * and graph period from the request action, plus the page for single-widget requests, so the reply
 * names exactly what was asked for. The two byte-array constructors chain to the no-data
 * constructors with isNoData false and then attach the payload.
 */
package com.zenbefen.android.model.protocol.response.widget;

import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.protocol.action.widget.graph.GetGroupSuperGraphDataAction;
import com.zenbefen.android.model.protocol.action.widget.graph.GetSuperGraphDataAction;
import com.zenbefen.android.model.protocol.response.ProjectServerResponse;

/**
 * Response that used for providing historical Super Graph data.
 */
public final class GetSuperGraphDataResponse extends ProjectServerResponse {

    private int widgetId;
    private byte[] data;
    private GraphPeriod graphPeriod;

    private String message;
    /**
     * Stays 0 for group requests and status-only replies, since only GetSuperGraphDataAction
     * supplies a page.
     */
    private int page = 0;
    private boolean isNoData;

    /**
     * Sets only the status and the project; widget id stays 0, and period, data and message stay
     * null.
     */
    public GetSuperGraphDataResponse(int messageId, short status, int projectId) {
        super(messageId, status, (short) 60, projectId);
    }

    public GetSuperGraphDataResponse(int messageId, boolean isNoData, GetSuperGraphDataAction requestAction) {
        // A null action gives project id -1 and leaves widget id 0 and the period null.
        super(messageId, (short) 200, (short) 60, requestAction == null ? -1 : requestAction.getProjectId());
        this.isNoData = isNoData;
        if (requestAction != null) {
            this.setProjectId(requestAction.getProjectId());
            this.widgetId = requestAction.getWidgetId();
            this.graphPeriod = requestAction.getGraphPeriod();
            this.page = requestAction.getPage();
            this.setProjectId(requestAction.getProjectId());
        }
    }

    /**
     * Group variant: it also carries a message, but no page.
     */
    public GetSuperGraphDataResponse(int messageId, boolean isNoData, String message, GetGroupSuperGraphDataAction requestAction) {
        super(messageId, (short) 200, (short) 60, requestAction == null ? -1 : requestAction.getProjectId());
        this.isNoData = isNoData;
        this.message = message;
        if (requestAction != null) {
            this.setProjectId(requestAction.getProjectId());
            this.widgetId = requestAction.getWidgetId();
            this.graphPeriod = requestAction.getGraphPeriod();
            this.setProjectId(requestAction.getProjectId());
        }
    }

    public GetSuperGraphDataResponse(int messageId, boolean isNoData, String message, GetSuperGraphDataAction requestAction) {
        super(messageId, (short) 200, (short) 60, requestAction == null ? -1 : requestAction.getProjectId());
        this.isNoData = isNoData;
        this.message = message;
        if (requestAction != null) {
            this.setProjectId(requestAction.getProjectId());
            this.widgetId = requestAction.getWidgetId();
            this.graphPeriod = requestAction.getGraphPeriod();
            this.page = requestAction.getPage();
            this.setProjectId(requestAction.getProjectId());
        }
    }

    public GetSuperGraphDataResponse(int messageId, GetSuperGraphDataAction requestAction, byte[] data) {
        this(messageId, false, requestAction);
        this.data = data;
    }

    public GetSuperGraphDataResponse(int messageId, GetGroupSuperGraphDataAction requestAction, byte[] data) {
        // Message is null here, so getMessage returns null for group data replies.
        this(messageId, false, null, requestAction);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public GraphPeriod getGraphPeriod() {
        return graphPeriod;
    }

    public String getMessage() {
        return message;
    }

    public int getPage() {
        return page;
    }

    public int getWidgetId() {
        return widgetId;
    }

    /**
     * True only when a constructor was given isNoData true; the byte-array constructors always
     * pass false.
     */
    public boolean isNoData() {
        return isNoData;
    }
}
