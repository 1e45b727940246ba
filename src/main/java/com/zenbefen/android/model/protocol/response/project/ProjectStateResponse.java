package com.zenbefen.android.model.protocol.response.project;

import com.zenbefen.android.model.protocol.response.ProjectServerResponse;

/**
 * Response that used as a reply on activate/deactivate project command.
 */
public class ProjectStateResponse extends ProjectServerResponse {

    /**
     * Derived from the status alone, never from the command: status 7 gives true and any other
     * status gives false, in both constructors.
     */
    private final boolean active;

    /**
     * Used for creating response without body.
     *
     * @param messageId is used to identify request. Mobile app generates
     *                  this ID and server copies this id to response. Thus response and request might be bind.
     * @param status    is used to identify result of operation.
     * @param command   is used to determine what command server received.
     * @param projectId is used to identify project.
     */
    public ProjectStateResponse(int messageId, short status, short command, int projectId) {
        super(messageId, status, command, projectId);
        // For example, status 7 sets active, and status 200 leaves it false.
        this.active = (status == 7);
    }

    /**
     * Used for creating response with text body.
     *
     * @param messageId    is used to identify request. Mobile app generates
     *                     this ID and server copies this id to response. Thus response and request might be bind.
     * @param status       is used to identify result of operation.
     * @param command      is used to determine what command server received.
     * @param errorMessage is the error text.
     * @param projectId    is used to identify project is which this error happened.
     */
    public ProjectStateResponse(int messageId, short status, short command, String errorMessage, int projectId) {
        // An error reply also derives active from its status, so status 7 with error text still
        // reports active.
        super(messageId, status, command, errorMessage, projectId);
        this.active = (status == 7);
    }

    public boolean isActive() {
        return active;
    }
}
