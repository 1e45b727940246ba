/*
 * Project response that also carries a QR code string. The command is passed in by the caller, and
 * the QR code is stored as given, including null.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.protocol.response.ProjectServerResponse;

public class AssignTokenResponse extends ProjectServerResponse {

    private String qrCode;

    public AssignTokenResponse(int messageId, short code, short command, int projectId, String qrCode) {
        super(messageId, code, command, projectId);
        this.qrCode = qrCode;
    }

    public AssignTokenResponse(int messageId, short code, short command, String errorMsg, int projectId, String qrCode) {
        super(messageId, code, command, errorMsg, projectId);
        this.qrCode = qrCode;
    }

    public String getQrCode() {
        return qrCode;
    }

}
