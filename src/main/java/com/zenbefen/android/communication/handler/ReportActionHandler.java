/*
 * Keeps the cached state of reports in step with the server's replies to report actions.
 * shouldProcess sets an export's report to generating as soon as the export is checked. onError
 * and onResponse clear that flag for exports. onResponseWithBody parses the returned report JSON
 * and either adds it to the reporting widget or refreshes the cached copy. Each callback finds the
 * report through the user profile, then the project's REPORT widget, then the report id, and
 * quietly skips any step that comes back null. Every callback returns a ReportResponse carrying
 * the report and project ids, which stay -1 when the action is not a ReportAction.
 */
package com.zenbefen.android.communication.handler;

import android.text.TextUtils;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.AckOperator;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ErrorServerResponse;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.reporting.ReportAction;
import com.zenbefen.android.model.protocol.response.widget.ReportResponse;
import com.zenbefen.android.model.widget.other.reporting.Report;
import com.zenbefen.android.model.widget.other.reporting.ReportingWidget;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.util.GsonFactory;

public class ReportActionHandler extends AckOperator {

    @Override
    public ServerResponse onError(ErrorServerResponse response, ServerAction action, CommunicationService communicationService) {
        // Both ids stay -1 unless the action is a ReportAction; a null action fails the instanceof
        // test, so a response is still built with the -1 values.
        int reportId = -1;
        int projectId = -1;
        if (action instanceof ReportAction) {
            reportId = ((ReportAction) action).getReportId();
            projectId = ((ReportAction) action).getProjectId();

            // Only exports set the generating flag in shouldProcess, so only exports clear it
            // here; otherwise a failed export would leave its report marked as generating.
            if (action.getActionId() == Action.EXPORT_REPORT) {
                Project project = UserProfile.INSTANCE.getProjectById(projectId);
                if (project != null) {
                    // The cast relies on the REPORT widget being a ReportingWidget; a null result
                    // passes the cast and is caught by the check that follows.
                    ReportingWidget widget = (ReportingWidget) project.getWidgetByType(WidgetType.REPORT);
                    if (widget != null) {
                        Report report = widget.getReport(reportId);
                        if (report != null) {
                            report.setGenerating(false);
                        }
                    }
                }
            }
        }

        // The action id becomes -1 when no action matched the reply; the server's error code and
        // error message pass through together with the two ids.
        return new ReportResponse(response.getMessageId(),
                response.getErrorCode(), (action == null) ? (short) -1 : action.getActionId(), response.getErrorMessage(), reportId, projectId);
    }

    @Override
    public ServerResponse onResponse(Response response, ServerAction action, CommunicationService communicationService) {
        int reportId = -1;
        int projectId = -1;
        if (action instanceof ReportAction) {
            reportId = ((ReportAction) action).getReportId();
            projectId = ((ReportAction) action).getProjectId();

            // This clears the flag in the same way as onError, so an export stops showing as
            // generating whether the server acknowledged it or rejected it.
            if (action.getActionId() == Action.EXPORT_REPORT) {
                Project project = UserProfile.INSTANCE.getProjectById(projectId);
                if (project != null) {
                    ReportingWidget widget = (ReportingWidget) project.getWidgetByType(WidgetType.REPORT);
                    if (widget != null) {
                        Report report = widget.getReport(reportId);
                        if (report != null) {
                            report.setGenerating(false);
                        }
                    }
                }
            }
        }

        // This passes the server's response code instead of an error code, and this constructor
        // takes no message.
        return new ReportResponse(response.getMessageId(),
                response.getResponseCode(), (action == null) ? (short) -1 : action.getActionId(), reportId, projectId);
    }

    @Override
    public ServerResponse onResponseWithBody(ResponseWithBody response, ServerAction action, CommunicationService communicationService) {
        int reportId = -1;
        int projectId = -1;
        if (action instanceof ReportAction) {
            reportId = ((ReportAction) action).getReportId();
            projectId = ((ReportAction) action).getProjectId();

            String source = response.getBodyAsString();
            // A null or empty body skips both parsing and the cache update, but the response still
            // carries the ids.
            if (!TextUtils.isEmpty(source)) {
                // The body is parsed before the project lookup, so malformed JSON makes Gson throw
                // here even when no matching widget exists.
                Report report = GsonFactory.getWidgetGson().fromJson(source, Report.class);

                Project project = UserProfile.INSTANCE.getProjectById(projectId);
                if (project != null) {
                    ReportingWidget widget = (ReportingWidget) project.getWidgetByType(WidgetType.REPORT);
                    if (widget != null) {
                        Report existingReport = widget.getReport(reportId);
                        // A report that is not cached yet is appended as parsed; a cached one
                        // keeps its object in the widget's list and takes the new fields through
                        // refresh.
                        if (existingReport == null) {
                            widget.getReports().add(report);
                        } else {
                            existingReport.refresh(report);
                            // Other report actions that return a body refresh the contents but
                            // leave the generating flag unchanged.
                            if (action.getActionId() == Action.EXPORT_REPORT) {
                                existingReport.setGenerating(false);
                            }
                        }
                    }
                }
            }
        }

        // A body reply is always answered with code 200, whatever the parsed report contained.
        return new ReportResponse(response.getMessageId(), (short) 200,
                (action == null) ? (short) -1 : action.getActionId(), reportId, projectId);
    }

    /**
     * Runs before the action is handled, so an export's report shows as generating while the reply
     * is awaited. It returns true for every action, report or not, so it never holds anything
     * back.
     */
    @Override
    public boolean shouldProcess(ServerAction action, CommunicationService communicationService) {
        // set generating status immediately
        if (action instanceof ReportAction && action.getActionId() == Action.EXPORT_REPORT) {
            int reportId = ((ReportAction) action).getReportId();
            int projectId = ((ReportAction) action).getProjectId();

            Project project = UserProfile.INSTANCE.getProjectById(projectId);
            if (project != null) {
                ReportingWidget widget = (ReportingWidget) project.getWidgetByType(WidgetType.REPORT);
                if (widget != null) {
                    Report report = widget.getReport(reportId);
                    if (report != null) {
                        report.setGenerating(true);
                    }
                }
            }
        }

        return true;
    }

}
