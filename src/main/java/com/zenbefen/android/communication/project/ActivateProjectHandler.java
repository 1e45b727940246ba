/*
 * Turns the server's replies to a project activation request into ProjectStateResponse objects
 * tagged with code 7 and the project id, and keeps local state in step. Before processing,
 * shouldProcess marks the stored project active, tells the service about it and takes a wake lock.
 * On success the handler follows up by sending a LoadProfileAction for the project. Error replies
 * only carry the error code and message back and make no local change.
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
import com.zenbefen.android.model.protocol.action.project.ActivateProjectAction;
import com.zenbefen.android.model.protocol.action.user.LoadProfileAction;
import com.zenbefen.android.model.protocol.response.project.ProjectStateResponse;
import com.zenbefen.android.util.ParseUtils;

/**
 * Handler for server response for {@link ActivateProjectAction}
 */
public class ActivateProjectHandler extends OperatorRegistry.ServerOperator {

    /**
     * The server's error code and message are passed through, with the project id taken from the
     * original action; the active flag set in shouldProcess is left as it is here.
     */
    @Override
    public ServerResponse onError(ErrorServerResponse response, ServerAction action,
                                  CommunicationService service) {
        return new ProjectStateResponse(response.getMessageId(),
                response.getErrorCode(), (short) 7, response.getErrorMessage(),
                ProjectServerAction.getProjectId(action));
    }

    @Override
    public ServerResponse onResponse(Response response, ServerAction action,
                                     CommunicationService service) {
        // Because of the instanceof check, a plain response to any other action type still yields
        // a state response but sends no profile reload.
        if (action instanceof ActivateProjectAction) {
            int projectId = ((ActivateProjectAction) action).getProjectId();
            service.sendAction(new LoadProfileAction(projectId));
        }

        return new ProjectStateResponse(response.getMessageId(),
                response.getResponseCode(), (short) 7,
                ProjectServerAction.getProjectId(action));
    }

    @Override
    public ServerResponse onResponseWithBody(ResponseWithBody response, ServerAction action,
                                             CommunicationService service) {
        // Here the project id comes from the body text rather than from the action; if it matches
        // no stored project, no reload is sent, but a response is still built with that id.
        int projectId = ParseUtils.parseIntOrNegative(response.getBodyAsString());

        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project != null) {
            service.sendAction(new LoadProfileAction(projectId));
        }

        // A body reply has no response code of its own, so the fixed code 200 is used.
        return new ProjectStateResponse(response.getMessageId(),
                (short) 200, (short) 7, projectId);
    }

    @Override
    public boolean shouldProcess(ServerAction action, CommunicationService service) {
        // Precondition: the action must be an ActivateProjectAction, otherwise this cast throws
        // ClassCastException. An id with no stored project skips the local updates, and processing
        // still goes ahead because true is returned in every case.
        int projectId = ((ActivateProjectAction) action).getProjectId();
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project != null) {
            project.setActive(true);
            service.onProjectAdded(project);

            service.acquireWakeLock();
        }

        return true;
    }
}
