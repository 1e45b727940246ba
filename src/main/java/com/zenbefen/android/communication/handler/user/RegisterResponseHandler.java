/*
 * Turns each kind of registration reply into a RegisterResponse that also carries the id of the
 * action that was sent. Errors keep their code and message, and code-only replies keep their code.
 * A reply with a body counts as success with code 200, and its content is not read.
 */
package com.zenbefen.android.communication.handler.user;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.ServerOperator;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.ErrorServerResponse;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.user.RegisterResponse;

public class RegisterResponseHandler extends ServerOperator {

    @Override
    public ServerResponse onError(ErrorServerResponse msg, ServerAction azction, CommunicationService context) {
        return new RegisterResponse(msg.getMessageId(), msg.getErrorCode(), azction.getActionId(), msg.getErrorMessage());
    }

    @Override
    public ServerResponse onResponse(Response msg, ServerAction azction, CommunicationService context) {
        return new RegisterResponse(msg.getMessageId(), msg.getResponseCode(), azction.getActionId());
    }

    @Override
    public ServerResponse onResponseWithBody(ResponseWithBody msg, ServerAction azction, CommunicationService context) {
        // When no action is known, action id 1 is reported in its place.
        return new RegisterResponse(msg.getMessageId(), (short) 200, azction == null ? (short) 1 : azction.getActionId());
    }

}
