/*
 * Wraps the server's reply to a clone code request in a ProjectCloneCodeResponse, with the base
 * operator reading the body as a plain string. Each of the three builders attaches the project id
 * taken from the original action, so callers can tell which project an error, a bare code or a
 * clone code string belongs to.
 */
package com.zenbefen.android.communication.project;

import com.zenbefen.android.communication.handler.base.OperatorRegistry;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.protocol.response.project.ProjectCloneCodeResponse;

public class ProjectCloneCodeHandler extends OperatorRegistry.StringBodyOperator {

    @Override
    protected BodyServerResponse<String> buildErrorResponse(int messageId, String errorMessage, short errorCode,
                                                             ServerAction action) {
        return new ProjectCloneCodeResponse(messageId, errorCode, errorMessage,
                ProjectServerAction.getProjectId(action));
    }

    @Override
    protected BodyServerResponse<String> buildCodeResponse(int messageId, short code, ServerAction action) {
        return new ProjectCloneCodeResponse(messageId, code, ProjectServerAction.getProjectId(action));
    }

    @Override
    protected BodyServerResponse<String> buildBodyResponse(int messageId, String body, ServerAction action) {
        return new ProjectCloneCodeResponse(messageId, body, ProjectServerAction.getProjectId(action));
    }
}
