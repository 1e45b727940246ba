/*
 * Builds a ServerResponse with the fixed short 51 for the reply. When a plain reply has HTTP 200,
 * it also asks the service to send a new LoadProfileAction, so a successful call is followed by
 * another profile request.
 */
package com.zenbefen.android.communication.handlers.misc;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.ServerOperator;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.user.LoadProfileAction;

import java.net.HttpURLConnection;

public class LoadProfileResponseHandler extends ServerOperator {

    @Override
    public ServerResponse onResponse(Response response, ServerAction action, CommunicationService service) {
        // The result is built before the follow-up request is sent, and it is returned whatever
        // the code; a non-200 reply triggers no new request.
        ServerResponse result = ServerResponse.obtain(response.getMessageId(), response.getResponseCode(), (short) 51);
        if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
            //sends a new request to load profile
            service.sendAction(new LoadProfileAction());
        }
        return result;
    }

    @Override
    public ServerResponse onResponseWithBody(ResponseWithBody response, ServerAction action, CommunicationService service) {
        // A reply with a body is reported as 200, and unlike the path without a body it sends no
        // follow-up LoadProfileAction.
        return ServerResponse.obtain(response.getMessageId(), (short)  HttpURLConnection.HTTP_OK, (short) 51);
    }
}
