/*
 * Maps reset-password replies to a ResetPasswordResponse. Each response is tagged with the type
 * taken from the ResetPasswordAction that was sent, or with 0 when the action is of another type
 * or null. Error replies keep their message, and code-only replies keep their code. A reply with a
 * body is reported as 200 without reading it.
 */
package com.zenbefen.android.communication.handler.user;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.ServerOperator;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.ErrorServerResponse;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.user.ResetPasswordAction;
import com.zenbefen.android.model.protocol.response.user.ResetPasswordResponse;

public class ResetPasswordResponseHandler extends ServerOperator {

    @Override
    public ServerResponse onError(ErrorServerResponse msg, ServerAction azction, CommunicationService context) {
        // instanceof is false for null, so a missing action also yields type 0.
        int type = azction instanceof ResetPasswordAction ? ((ResetPasswordAction) azction).getType() : 0;
        short errorCode = msg.getErrorCode();
        // An error code of -1 is reported as 6; every other code passes through unchanged, so for
        // example 403 stays 403.
        if (errorCode == -1) {
            errorCode = (short) 6;
        }
        return new ResetPasswordResponse(msg.getMessageId(), errorCode, type, msg.getErrorMessage());
    }

    @Override
    public ServerResponse onResponse(Response msg, ServerAction azction, CommunicationService context) {
        int type = azction instanceof ResetPasswordAction ? ((ResetPasswordAction) azction).getType() : 0;
        return new ResetPasswordResponse(msg.getMessageId(), msg.getResponseCode(), type);
    }

    @Override
    public ServerResponse onResponseWithBody(ResponseWithBody msg, ServerAction azction, CommunicationService context) {
        int type = azction instanceof ResetPasswordAction ? ((ResetPasswordAction) azction).getType() : 0;
        return new ResetPasswordResponse(msg.getMessageId(), (short) 200, type);
    }


}
