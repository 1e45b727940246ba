package com.zenbefen.android.model.protocol.response.project;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * Response that used as a reply on get clone code related project command.
 */
public class GetProjectByCloneCodeResponse extends BodyServerResponse<Project> {

    /**
     * Used for creating response with project body.
     *
     * @param messageId is used to identify request. Mobile app generates
     *                  this ID and server copies this id to response. Thus response and request might be bind.
     * @param project   is the body with needed entities.
     */
    public GetProjectByCloneCodeResponse(int messageId, Project project) {
        // All constructors use command code 63. Only this one passes the project found for the
        // clone code.
        super(messageId, (short) 63, project);
    }

    /**
     * Used for creating response without body.
     *
     * @param messageId is used to identify request. Mobile app generates
     *                  this ID and server copies this id to response. Thus response and request might be bind.
     * @param status    is used to identify result of operation.
     */
    public GetProjectByCloneCodeResponse(int messageId, short status) {
        // No project is passed; the status carries the outcome, and the next constructor adds
        // error text.
        super(messageId, status, (short) 63);
    }

    /**
     * Used for creating response with text body.
     *
     * @param messageId    is used to identify request. Mobile app generates
     *                     this ID and server copies this id to response. Thus response and request might be bind.
     * @param status       is used to identify result of operation.
     * @param errorMessage is the error text.
     */
    public GetProjectByCloneCodeResponse(int messageId, short status, String errorMessage) {
        super(messageId, status, (short) 63, errorMessage);
    }
}
