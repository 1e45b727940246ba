/*
 * Project response fixed to command 13 that also records whether the email action concerned a
 * device token.
 */
package com.zenbefen.android.model.protocol.response;

public final class SendEmailResponse extends ProjectServerResponse {

    /**
     * Defaults to false, so the three-argument constructor always reports false.
     */
    private boolean isDeviceTokenAction = false;

    public SendEmailResponse(int messageId, short code, int projectId) {
        super(messageId, code, (short) 13, projectId);
    }

    public SendEmailResponse(int messageId, short code, boolean isDeviceTokenAction, int projectId) {
        super(messageId, code, (short) 13, projectId);
        this.isDeviceTokenAction = isDeviceTokenAction;
    }
    public boolean isDeviceTokenAction() {
        return isDeviceTokenAction;
    }
}
