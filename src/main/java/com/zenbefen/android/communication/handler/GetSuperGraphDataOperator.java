/*
 * Converts server replies to a single-graph super-graph data request into
 * GetSuperGraphDataResponse objects. Errors become error-flagged responses that carry the server's
 * message. A reply with no body becomes an error-flagged response that carries the localized
 * not-enough-data prompt. A binary body is passed on as graph data, and any other body yields an
 * error-flagged response built without a message argument.
 */
package com.zenbefen.android.communication.handler;

import com.zenbefen.android.ResourceIds;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.ServerOperator;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.BinaryMessageBase;
import com.zenbefen.android.model.protocol.ErrorServerResponse;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.graph.GetSuperGraphDataAction;
import com.zenbefen.android.model.protocol.response.widget.GetSuperGraphDataResponse;

public class GetSuperGraphDataOperator extends ServerOperator {

    @Override
    public ServerResponse onError(ErrorServerResponse error, ServerAction serverAction, CommunicationService context) {
        // Errors for other action types fall back to the base handling, and the error object
        // itself is returned.
        if (serverAction instanceof GetSuperGraphDataAction) {
            GetSuperGraphDataAction action = (GetSuperGraphDataAction) serverAction;
            return new GetSuperGraphDataResponse(error.getMessageId(), true, error.getErrorMessage(), action);
        }

        super.onError(error, serverAction, context);
        return error;
    }

    @Override
    public ServerResponse onResponse(Response response, ServerAction serverAction, CommunicationService context) {
        // A reply without a body for this action means no graph data arrived, so the user-facing
        // prompt text is read from the service's resources.
        if (serverAction instanceof GetSuperGraphDataAction) {
            GetSuperGraphDataAction action = (GetSuperGraphDataAction) serverAction;
            return new GetSuperGraphDataResponse(response.getMessageId(), true, context.getString(ResourceIds.prompt_no_enough_data), action);
        }
        // Bodiless replies to other actions keep the base behaviour.
        return super.onResponse(response, serverAction, context);
    }

    @Override
    public ServerResponse onResponseWithBody(ResponseWithBody response, ServerAction serverAction, CommunicationService context) {
        if (serverAction == null) {
            // Without an action the reply cannot be linked to a request, so a response with code
            // 11 is returned instead.
            return ServerResponse.obtain(response.getMessageId(), (short) 11);
        }

        // Precondition: any non-null action reaching this point is a GetSuperGraphDataAction,
        // since the cast is not checked.
        GetSuperGraphDataAction action = (GetSuperGraphDataAction) serverAction;

        if (response instanceof BinaryMessageBase) {
            BinaryMessageBase binaryMessage = (BinaryMessageBase) response;
            return new GetSuperGraphDataResponse(response.getMessageId(), action, binaryMessage.getBody());
        } else {
            // A non-binary body uses the constructor without a message, unlike the error path,
            // which passes the server text.
            return new GetSuperGraphDataResponse(response.getMessageId(), true, action);
        }
    }
}
