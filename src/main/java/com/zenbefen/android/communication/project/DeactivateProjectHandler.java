/*
 * Handles deactivation of a project and turns the server's replies into ProjectStateResponse
 * objects tagged with code 8. Most of the local work happens up front in shouldProcess: it clears
 * the project's active flag, tells the service the project is gone and releases the wake lock once
 * no project is active. A reply with a body clears the flag again for the id named in that body.
 * Error and plain replies change nothing locally.
 */
package com.zenbefen.android.communication.project;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ErrorServerResponse;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.protocol.action.project.DeactivateProjectAction;
import com.zenbefen.android.model.protocol.response.project.ProjectStateResponse;
import com.zenbefen.android.util.ParseUtils;

/**
 * Handler for server response for {@link DeactivateProjectAction}
 */
public class DeactivateProjectHandler extends OperatorRegistry.ServerOperator {

    @Override
    public ServerResponse onError(ErrorServerResponse response, ServerAction action,
                                  CommunicationService service) {
        // The active flag cleared in shouldProcess stays cleared when the server reports an error.
        return new ProjectStateResponse(response.getMessageId(),
                response.getErrorCode(), (short) 8, response.getErrorMessage(),
                ProjectServerAction.getProjectId(action));
    }

    @Override
    public ServerResponse onResponse(Response response, ServerAction action,
                                     CommunicationService service) {

        return new ProjectStateResponse(response.getMessageId(),
                response.getResponseCode(), (short) 8,
                ProjectServerAction.getProjectId(action));
    }

    @Override
    public ServerResponse onResponseWithBody(ResponseWithBody response, ServerAction action,
                                             CommunicationService service) {
        // The id comes from the body text, so it may name a different project than the action did;
        // an id with no stored project leaves the profile untouched and still yields a response.
        int projectId = ParseUtils.parseIntOrNegative(response.getBodyAsString());

        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project != null) {
            project.setActive(false);
        }

        // A body reply has no code of its own, so 200 is used.
        return new ProjectStateResponse(response.getMessageId(),
                (short) 200, (short) 8, projectId);
    }

    @Override
    public boolean shouldProcess(ServerAction action, CommunicationService service) {
        // The cast requires a DeactivateProjectAction; any other action type throws
        // ClassCastException.
        DeactivateProjectAction deactivateProjectAction = (DeactivateProjectAction) action;
        int projectId = deactivateProjectAction.getProjectId();
        Project project = UserProfile.INSTANCE.getProjectById(projectId);

        if (project != null) {
            project.setActive(false);
            service.onProjectRemoved(project);
        }

        // This check runs whether or not the project was found. It also runs after
        // setActive(false) above, so the project just deactivated already has its flag cleared
        // when the profile is checked.
        if (UserProfile.INSTANCE.hasNoActiveProjects()) {
            service.releaseWakeLock();
        }

        // Always true, so the action is processed even when no local project matched.
        return true;
    }
}
