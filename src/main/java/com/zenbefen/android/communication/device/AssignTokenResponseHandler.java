/*
 * Turns each of the three reply kinds for a token-assignment request (an error, a bare response
 * code, or a response with a body) into an AssignTokenResponse. All three paths take the message
 * id from the reply and the project id from the originating action through
 * ProjectServerAction.getProjectId. They carry the action's QR code only when that action is an
 * AssignTokenAction, and null otherwise. Each path also fixes the third argument at 39.
 */
package com.zenbefen.android.communication.device;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.ServerOperator;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.ErrorServerResponse;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.protocol.action.project.AssignTokenAction;
import com.zenbefen.android.model.protocol.response.device.AssignTokenResponse;

public class AssignTokenResponseHandler extends ServerOperator {

    @Override
    public ServerResponse onError(ErrorServerResponse errorServerResponse, ServerAction serverAction, CommunicationService communicationService) {
        // The server's error code is passed through unchanged, so this response differs from the
        // body path only in its code.
        return new AssignTokenResponse(errorServerResponse.getMessageId(), errorServerResponse.getErrorCode(), (short) 39,
                ProjectServerAction.getProjectId(serverAction),
                (serverAction instanceof AssignTokenAction) ? ((AssignTokenAction) serverAction).getQrCode() : null);
    }

    @Override
    public ServerResponse onResponse(Response response, ServerAction serverAction, CommunicationService communicationService) {
        return new AssignTokenResponse(response.getMessageId(), response.getResponseCode(), (short) 39,
                ProjectServerAction.getProjectId(serverAction),
                (serverAction instanceof AssignTokenAction) ? ((AssignTokenAction) serverAction).getQrCode() : null);
    }

    @Override
    public ServerResponse onResponseWithBody(ResponseWithBody response, ServerAction serverAction, CommunicationService communicationService) {
        // The body itself is never read: any reply with a body is reported with the fixed code
        // 200, and no code from the server is used.
        return new AssignTokenResponse(response.getMessageId(), (short) 200, (short) 39,
                ProjectServerAction.getProjectId(serverAction),
                (serverAction instanceof AssignTokenAction) ? ((AssignTokenAction) serverAction).getQrCode() : null);
    }
}
