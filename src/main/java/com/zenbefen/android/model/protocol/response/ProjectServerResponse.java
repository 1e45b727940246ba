/*
 * Error-capable response aimed at a project, storing the project id next to whatever
 * AbstractErrorServerResponse keeps. SendEmailResponse and AssignTokenResponse build on it.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.AbstractErrorServerResponse;

/**
 * The response to project as a target.
 */
public class ProjectServerResponse extends AbstractErrorServerResponse {

    private int projectId;

    public ProjectServerResponse(int messageId, short code, short command, int projectId) {
        super(messageId, code, command);
        this.projectId = projectId;
    }

    public ProjectServerResponse(int messageId, short code, short command, String errorMsg, int projectId) {
        super(messageId, code, command, errorMsg);
        this.projectId = projectId;
    }

    public int getProjectId() {
        return projectId;
    }

    /**
     * projectId is not final, so subclasses can rewrite it after construction through this setter.
     */
    protected void setProjectId(int projectId) {
        this.projectId = projectId;
    }
}
