/*
 * Fetches a project by clone code. The JSON body of the reply is read as a Project, with
 * getBodyClass supplying the type, and wrapped in a GetProjectByCloneCodeResponse. Error and
 * code-only replies produce responses without a project. When a project arrives, onBodyResponse
 * makes sure hardware models are available for it and then stores it in the user profile as an
 * inactive project.
 */
package com.zenbefen.android.communication.project;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.protocol.response.project.GetProjectByCloneCodeResponse;

public class GetProjectByCloneCodeHandler extends OperatorRegistry.JsonBodyOperator<Project> {

    @Override
    protected BodyServerResponse<Project> buildErrorResponse(int messageId, String errorMessage, short errorCode,
                                                             ServerAction action) {
        return new GetProjectByCloneCodeResponse(messageId, errorCode, errorMessage);
    }

    @Override
    protected BodyServerResponse<Project> buildCodeResponse(int messageId, short code, ServerAction action) {
        return new GetProjectByCloneCodeResponse(messageId, code);
    }

    @Override
    protected void onBodyResponse(CommunicationService service, BodyServerResponse<Project> response, ServerAction action) {
        // The base handling runs first, before the received project is touched here.
        super.onBodyResponse(service, response, action);

        Project project = response.getObjectBody();
        if (project != null) {
            BaseApplication context = service.application;

            HardwareModelsManager hardwareModelsManager = HardwareModelsManager.getInstance();
            // Models are loaded only when none exist yet, so the reload for this project below
            // works on a populated manager.
            if (hardwareModelsManager.hasNoModels()) {
                hardwareModelsManager.load(context);
            }

            // A cloned project starts inactive, and it is added to the profile only after its
            // hardware models have been reloaded.
            project.setActive(false);
            hardwareModelsManager.reload(context, project);
            UserProfile.INSTANCE.add(project);
        }
    }

    @Override
    protected Class<Project> getBodyClass() {
        return Project.class;
    }

    @Override
    protected BodyServerResponse<Project> buildBodyResponse(int messageId, Project body, ServerAction action) {
        return new GetProjectByCloneCodeResponse(messageId, body);
    }
}
