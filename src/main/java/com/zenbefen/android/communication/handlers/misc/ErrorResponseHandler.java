/*
 * Reads the reply body as an ErrorPacket using the widget Gson from GsonFactory. When the packet
 * holds an error, its code and message become an ErrorServerResponse tied to the message id and,
 * if there is an action, to the action id. Any other body is passed on to the AckOperator base.
 */
package com.zenbefen.android.communication.handlers.misc;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.AckOperator;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.ErrorServerResponse;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.util.GsonFactory;

/**
 * Turns a response body holding an error packet into an error response.
 */
public class ErrorResponseHandler extends AckOperator {

    @Override
    public ServerResponse onResponseWithBody(ResponseWithBody response, ServerAction action, CommunicationService service) {
        ErrorPacket errorPacket = GsonFactory.getWidgetGson().fromJson(response.getBodyAsString(), ErrorPacket.class);
        // Both the packet and its inner error must be non-null. An empty body, for which Gson
        // returns null, or a packet without an error falls through to the base.
        if (errorPacket != null && errorPacket.getError() != null) {
            com.zenbefen.android.model.protocol.Error error = errorPacket.getError();

            // Without an action there is no action id, so the shorter obtain overload is used.
            if (action == null) {
                return ErrorServerResponse.obtain(response.getMessageId(), error.getCode(), error.getMessage());
            } else {
                return ErrorServerResponse.obtain(response.getMessageId(), error.getCode(), action.getActionId(), error.getMessage());
            }
        }

        return super.onResponseWithBody(response, action, service);
    }
}
