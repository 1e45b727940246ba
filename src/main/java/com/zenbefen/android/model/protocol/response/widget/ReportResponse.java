package com.zenbefen.android.model.protocol.response.widget;

import com.zenbefen.android.model.protocol.response.ProjectServerResponse;

/**
 * Server response used as a response for report operations.
 */
public class ReportResponse extends ProjectServerResponse {

    /**
     * Both constructors set this, including the error one, so a failed report operation can still
     * be tied to its report and project.
     */
    private final int reportId;

    /**
     * Used for creating response without body.
     *
     * @param messageId is used to identify request. Mobile app generates
     *                  this ID and server copies this id to response. Thus response and request might be bind.
     * @param status    is used to identify result of operation.
     * @param command   is used to determine what command server received.
     * @param reportId  is used to identify report.
     * @param projectId is used to identify project is which this report is stored.
     */
    public ReportResponse(int messageId, short status, short command, int reportId, int projectId) {
        // The caller supplies the command code, so one class serves several report commands. Note
        // that reportId comes before projectId in the parameters.
        super(messageId, status, command, projectId);
        this.reportId = reportId;
    }

    /**
     * Used for creating response with text body.
     *
     * @param messageId    is used to identify request. Mobile app generates
     *                     this ID and server copies this id to response. Thus response and request might be bind.
     * @param status       is used to identify result of operation.
     * @param command      is used to determine what command server received.
     * @param errorMessage is the error text.
     * @param reportId     is used to identify report.
     * @param projectId    is used to identify project is which this error happened.
     */
    public ReportResponse(int messageId, short status, short command, String errorMessage, int reportId, int projectId) {
        super(messageId, status, command, errorMessage, projectId);
        this.reportId = reportId;
    }

    public int getReportId() {
        return reportId;
    }

}
