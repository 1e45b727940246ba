/*
 * Reply to an organization location name check with a command code fixed at 214: the success
 * constructor stores a name under status 200, and the failure constructor stores an error message
 * under a status the caller gives.
 */
package com.zenbefen.android.model.protocol.response.organization;

import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * Response that used as a reply on check organization location name command.
 */
public class CheckOrgLocationNameResponse extends ServerResponse {

    private final String name;
    private final String errorMessage;

    public CheckOrgLocationNameResponse(int messageId, String name) {
        super(messageId, (short) 200, (short) 214);
        this.name = name;
        this.errorMessage = null;
    }

    /**
     * Leaves name null, so getName returns null on this path.
     */
    public CheckOrgLocationNameResponse(int messageId, short status, String errorMessage) {
        super(messageId, status, (short) 214);
        this.name = null;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getName() {
        return name;
    }
}
