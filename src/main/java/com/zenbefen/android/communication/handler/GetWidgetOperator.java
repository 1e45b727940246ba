/*
 * Handles the server's JSON reply to a request for one widget: the body becomes a Widget, is
 * wrapped in a WidgetResponse, and replaces the matching widget in the locally loaded project.
 * Error and code-only replies are wrapped with both the widget id and the project id taken from
 * the action. The body response carries only the project id, since the widget itself holds its id.
 */
package com.zenbefen.android.communication.handler;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.JsonBodyOperator;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.protocol.action.widget.GetWidgetAction;
import com.zenbefen.android.model.protocol.response.widget.WidgetResponse;
import com.zenbefen.android.model.widget.Widget;

public class GetWidgetOperator extends JsonBodyOperator<Widget> {

    @Override
    protected BodyServerResponse<Widget> buildBodyResponse(int messageId, Widget obj, ServerAction action) {
        return new WidgetResponse(messageId, obj, ProjectServerAction.getProjectId(action));
    }

    @Override
    protected void onBodyResponse(CommunicationService context, BodyServerResponse<Widget> response, ServerAction action) {
        // The base handling runs before the project model is changed.
        super.onBodyResponse(context, response, action);

        Widget widget = response.getObjectBody();
        // A null body leaves the project unchanged.
        if (widget == null) {
            return;
        }

        // The project is found through the action's project id, and nothing is stored if that
        // project is not loaded.
        Project project = UserProfile.INSTANCE.getProjectById(ProjectServerAction.getProjectId(action));
        if (project != null) {
            // The project replaces or refreshes its copy of the widget from the server's version.
            project.updateWidget(widget);
        }
    }

    @Override
    protected BodyServerResponse<Widget> buildErrorResponse(int messageId, String bodyString, short errorCode, ServerAction action) {
        // Argument order here is widget id, then project id, after the error code and body text.
        return new WidgetResponse(messageId, errorCode, bodyString, GetWidgetAction.getWidgetId(action), ProjectServerAction.getProjectId(action));
    }

    @Override
    protected BodyServerResponse<Widget> buildCodeResponse(int messageId, short code, ServerAction action) {
        // A code-only reply carries no widget body, so the widget id comes from the action.
        return new WidgetResponse(messageId, code, GetWidgetAction.getWidgetId(action), ProjectServerAction.getProjectId(action));
    }

    @Override
    protected Class<Widget> getBodyClass() {
        return Widget.class;
    }
}
