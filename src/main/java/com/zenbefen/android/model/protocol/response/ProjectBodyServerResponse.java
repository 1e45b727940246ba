/*
 * Typed server response body paired with a project id. Each constructor hands the message id, code
 * and command or body straight to BodyServerResponse, and keeps only projectId locally, which is
 * final.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.BodyServerResponse;

public class ProjectBodyServerResponse<T> extends BodyServerResponse<T> {

    private final int projectId;

    public ProjectBodyServerResponse(int messageId, short code, T body, int projectId) {
        super(messageId, code, body);
        this.projectId = projectId;
    }

    public ProjectBodyServerResponse(int messageId, short code, short command, int projectId) {
        super(messageId, code, command);
        this.projectId = projectId;
    }

    /**
     * The String here goes to the superclass's four-argument form, which is separate from the
     * generic-body constructor above.
     */
    public ProjectBodyServerResponse(int messageId, short code, short command, String body, int projectId) {
        super(messageId, code, command, body);
        this.projectId = projectId;
    }

    public int getProjectId() {
        return projectId;
    }

}
