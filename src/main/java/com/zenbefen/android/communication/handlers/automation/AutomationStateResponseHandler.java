/*
 * Turns every reply to an automation state request into an AutomationStateResponse that also
 * carries the originating action, whichever of the three ServerOperator callbacks the reply
 * arrives through. No body is parsed and no shared state changes. Only the message id, the status
 * code and, for errors, the message differ between the callbacks.
 */
package com.zenbefen.android.communication.handlers.automation;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.ServerOperator;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.ErrorServerResponse;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.automation.AutomationStateResponse;

import java.net.HttpURLConnection;

public class AutomationStateResponseHandler extends ServerOperator {

    @Override
    public ServerResponse onError(ErrorServerResponse errorResponse, ServerAction action, CommunicationService service) {
        // The error code and message are copied unchanged from the error response.
        return new AutomationStateResponse(errorResponse.getMessageId(), errorResponse.getErrorCode(), errorResponse.getErrorMessage(), action);
    }

    @Override
    public ServerResponse onResponse(Response response, ServerAction action, CommunicationService service) {
        return new AutomationStateResponse(response.getMessageId(), response.getResponseCode(), action);
    }

    @Override
    public ServerResponse onResponseWithBody(ResponseWithBody response, ServerAction action, CommunicationService service) {
        // A reply with a body is reported as HTTP 200, and the body content itself is ignored.
        return new AutomationStateResponse(response.getMessageId(), (short) HttpURLConnection.HTTP_OK, action);
    }
}
