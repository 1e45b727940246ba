/*
 * Project-scoped reply to project creation that adds no state of its own: both constructors
 * forward every argument to ProjectServerResponse unchanged, so the caller chooses the command
 * code and the status.
 */
package com.zenbefen.android.model.protocol.response.project;

import com.zenbefen.android.model.protocol.response.ProjectServerResponse;

/**
 * Response that used as a reply on create project command.
 */
public class CreateProjectResponse extends ProjectServerResponse {

   public CreateProjectResponse(int messageId, short status, short command, int projectId) {
        super(messageId, status, command, projectId);
    }

    public CreateProjectResponse(int messageId, short status, short command, String errorMessage, int projectId) {
        super(messageId, status, command, errorMessage, projectId);
    }

}
