/*
 * Handles the server's answer to a project creation request by refreshing the locally stored
 * project and returning CreateProjectResponse objects tagged with code 21. Both success paths look
 * the project up by the id in the original action, reload its hardware models and pass its widgets
 * to the application's manager. The error path only reports the error code. The two success paths
 * differ only in the code they put in the response.
 */
package com.zenbefen.android.communication.project;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.protocol.ErrorServerResponse;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.protocol.response.project.CreateProjectResponse;

/**
 * Handler for server response for project creation
 */
public class CreateProjectHandler extends OperatorRegistry.ServerOperator {

    @Override
    public ServerResponse onError(ErrorServerResponse response, ServerAction action,
                                  CommunicationService service) {
        return new CreateProjectResponse(response.getMessageId(),
                response.getErrorCode(), (short) 21,
                ProjectServerAction.getProjectId(action));
    }

    @Override
    public ServerResponse onResponse(Response response, ServerAction action,
                                     CommunicationService service) {
        // The id is read from the action, not from the reply; if the profile holds no project with
        // it, the reload and the widget update are skipped and the response is still returned.
        int projectId = ProjectServerAction.getProjectId(action);
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project != null) {
            // The project's hardware models are reloaded first, and only then are its widgets
            // handed to the manager.
            HardwareModelsManager.getInstance().reload(service.application, project);
            service.application.manager.updateWidgets(project.getWidgets(), projectId);
        }

        return new CreateProjectResponse(response.getMessageId(),
                response.getResponseCode(), (short) 21,
                projectId);
    }

    @Override
    public ServerResponse onResponseWithBody(ResponseWithBody response, ServerAction action,
                                             CommunicationService service) {
        int projectId = ProjectServerAction.getProjectId(action);
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project != null) {
            HardwareModelsManager.getInstance().reload(service.application, project);
            service.application.manager.updateWidgets(project.getWidgets(), projectId);
        }

        // This runs the same local steps as onResponse; a body reply carries no response code, so
        // 200 is used.
        return new CreateProjectResponse(response.getMessageId(),
                (short) 200, (short) 21,
                projectId);
    }

}
