/*
 * Reads a reply body as text and hands any non-empty body to the service's checkServerAddress. It
 * then answers with a ServerResponse tagged with the fixed short 40.
 */
package com.zenbefen.android.communication.handlers.misc;

import android.text.TextUtils;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.ServerOperator;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;

public class TextBodyResponseHandler extends ServerOperator {

    @Override
    public ServerResponse onResponseWithBody(ResponseWithBody response, ServerAction action, CommunicationService service) {
        String body = response.getBodyAsString();
        if (!TextUtils.isEmpty(body)) {
            service.checkServerAddress(body);
        }
        // A null or empty body gives status 4000 and any other text gives 200, using the same
        // TextUtils.isEmpty test as the check above.
        return ServerResponse.obtain(response.getMessageId(), TextUtils.isEmpty(body) ? (short) 4000 : (short) 200, (short) 40);
    }
}
