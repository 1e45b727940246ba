/*
 * Wraps the reply body as a string in an OutdatedAppResponse, or wraps the status code or error
 * when there is no usable body. After the base handling of a body reply, it asks the service to
 * send the push token.
 */
package com.zenbefen.android.communication.handlers.misc;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.StringBodyOperator;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.protocol.response.OutdatedAppResponse;

public class OutdatedAppResponseHandler extends StringBodyOperator {

    @Override
    protected BodyServerResponse<String> buildBodyResponse(int messageId, String body, ServerAction action) {
        return new OutdatedAppResponse(messageId, body);
    }

    @Override
    protected BodyServerResponse<String> buildCodeResponse(int messageId, short code, ServerAction action) {
        return new OutdatedAppResponse(messageId, code);
    }

    @Override
    protected BodyServerResponse<String> buildErrorResponse(int messageId, String message, short errorCode, ServerAction action) {
        // This constructor takes the error code before the message, the reverse of this method's
        // parameter order.
        return new OutdatedAppResponse(messageId, errorCode, message);
    }

    @Override
    protected void onBodyResponse(CommunicationService service, BodyServerResponse<String> serverResponse, ServerAction action) {
        // The push token is sent after the base step and only from this body callback, so code and
        // error replies do not send it.
        super.onBodyResponse(service, serverResponse, action);

        service.sendPushToken();
    }
}
