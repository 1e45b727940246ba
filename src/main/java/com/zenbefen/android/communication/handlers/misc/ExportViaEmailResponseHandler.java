/*
 * Maps the server reply to an email export request into a SendExportViaEmailResponse holding the
 * message id and a status code. Nothing is parsed and no shared state changes.
 */
package com.zenbefen.android.communication.handlers.misc;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.ServerOperator;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.SendExportViaEmailResponse;

public class ExportViaEmailResponseHandler extends ServerOperator {

    @Override
    public ServerResponse onResponse(Response response, ServerAction action, CommunicationService service) {
        return new SendExportViaEmailResponse(response.getMessageId(), response.getResponseCode());
    }

    @Override
    public ServerResponse onResponseWithBody(ResponseWithBody response, ServerAction action, CommunicationService service) {
        // Any reply that carries a body is reported as 200 and the body is dropped, while a reply
        // without a body keeps its real response code.
        return new SendExportViaEmailResponse(response.getMessageId(), (short)200);
    }
}
