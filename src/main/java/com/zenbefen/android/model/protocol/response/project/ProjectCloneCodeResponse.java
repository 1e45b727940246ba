package com.zenbefen.android.model.protocol.response.project;

import com.zenbefen.android.model.protocol.response.ProjectBodyServerResponse;

/**
 * Response carrying the clone code of a project.
 */
public final class ProjectCloneCodeResponse extends ProjectBodyServerResponse<String> {

    /**
     * Used for creating response with clone code body.
     *
     * @param messageId is used to identify request. Mobile app generates
     *                  this ID and server copies this id to response. Thus response and request might be bind.
     * @param token     is the clone code.
     * @param projectId is used to identify project.
     */
    public ProjectCloneCodeResponse(int messageId, String token, int projectId) {
        // All constructors share command code 62. The clone code travels as the String body and is
        // read back through getToken.
        super(messageId, (short) 62, token, projectId);
    }

    /**
     * Used for creating response without body.
     *
     * @param messageId is used to identify request. Mobile app generates
     *                  this ID and server copies this id to response. Thus response and request might be bind.
     * @param status    is used to identify result of operation.
     * @param projectId is used to identify project.
     */
    public ProjectCloneCodeResponse(int messageId, short status, int projectId) {
        super(messageId, status, (short) 62, projectId);
    }

    /**
     * Used for creating response with text body.
     *
     * @param messageId    is used to identify request. Mobile app generates
     *                     this ID and server copies this id to response. Thus response and request might be bind.
     * @param status       is used to identify result of operation.
     * @param errorMessage is the error text.
     * @param projectId    is used to identify project is which this error happened.
     */
    public ProjectCloneCodeResponse(int messageId, short status, String errorMessage, int projectId) {
        super(messageId, status, (short) 62, errorMessage, projectId);
    }

    /**
     * The status-only and error-text constructors pass no body, so check the status before using
     * the token.
     */
    public String getToken() { return getObjectBody(); }
}
