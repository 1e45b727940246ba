/*
 * Wraps every reply to a log event resolve request in a ResolveLogEventResponse without touching
 * local state. When the action is a ResolveLogEventAction, its device id, log event id and resolve
 * comment are echoed into the response, so the receiver can tell which event the reply concerns.
 * For any other action type, -1, -1L and null are used instead. A reply with a body is reported
 * with code 200, and its body is ignored.
 */
package com.zenbefen.android.communication.device;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.ServerOperator;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.ErrorServerResponse;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.ResolveLogEventAction;
import com.zenbefen.android.model.protocol.response.device.ResolveLogEventResponse;

public class ResolveLogEventProcessor extends ServerOperator {

    @Override
    public ServerResponse onError(ErrorServerResponse serverResponse, ServerAction action, CommunicationService communicationService) {
        // The action fields are copied so that an error still identifies which event failed to
        // resolve.
        if (action instanceof ResolveLogEventAction) {
            ResolveLogEventAction resolveEventAction = (ResolveLogEventAction) action;
            return new ResolveLogEventResponse(serverResponse.getMessageId(),
                    serverResponse.getErrorCode(), serverResponse.getErrorMessage(),
                    resolveEventAction.getDeviceId(),
                    resolveEventAction.getLogEventId(),
                    resolveEventAction.getResolveComment());
        } else {
            // This fallback covers any other action type. It uses -1 and -1L for the ids and a
            // null comment, and keeps the error code and message.
            return new ResolveLogEventResponse(serverResponse.getMessageId(),
                    serverResponse.getErrorCode(), serverResponse.getErrorMessage(), -1, -1L, null);
        }
    }

    @Override
    public ServerResponse onResponse(Response serverResponse, ServerAction action, CommunicationService communicationService) {
        // Echoes the same action fields as onError, using the server's response code and no
        // message.
        if (action instanceof ResolveLogEventAction) {
            ResolveLogEventAction resolveEventAction = (ResolveLogEventAction) action;
            return new ResolveLogEventResponse(serverResponse.getMessageId(),
                    serverResponse.getResponseCode(),
                    resolveEventAction.getDeviceId(),
                    resolveEventAction.getLogEventId(),
                    resolveEventAction.getResolveComment());
        } else {
            return new ResolveLogEventResponse(serverResponse.getMessageId(),
                    serverResponse.getResponseCode(), -1, -1L, null);
        }
    }

    @Override
    public ServerResponse onResponseWithBody(ResponseWithBody serverResponse, ServerAction action, CommunicationService communicationService) {
        if (action instanceof ResolveLogEventAction) {
            ResolveLogEventAction resolveEventAction = (ResolveLogEventAction) action;
            // The body content is never read. The arrival of a body alone is taken as code 200.
            return new ResolveLogEventResponse(serverResponse.getMessageId(),
                    (short) 200,
                    resolveEventAction.getDeviceId(),
                    resolveEventAction.getLogEventId(),
                    resolveEventAction.getResolveComment());
        } else {
            // This fallback matches the other two handlers, with the fixed code 200.
            return new ResolveLogEventResponse(serverResponse.getMessageId(),
                    (short) 200, -1, -1L, null);
        }
    }

}
