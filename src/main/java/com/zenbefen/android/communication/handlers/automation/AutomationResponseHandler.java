/*
 * Wraps the reply for a single automation in an AutomationResponse. getBodyClass names Automation
 * as the JSON body type, and each of the three builders passes the same fixed short 37 together
 * with the body, the status code, or the error message and code. Nothing here touches UserProfile,
 * so the list kept by the other automation handlers is left unchanged.
 */
package com.zenbefen.android.communication.handlers.automation;

import com.zenbefen.android.communication.handler.base.OperatorRegistry.JsonBodyOperator;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.automation.Automation;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.protocol.response.automation.AutomationResponse;

public class AutomationResponseHandler extends JsonBodyOperator<Automation> {

    @Override
    protected Class<Automation> getBodyClass() {
        return Automation.class;
    }

    @Override
    protected BodyServerResponse<Automation> buildBodyResponse(int messageId, Automation body, ServerAction action) {
        return new AutomationResponse(messageId, (short) 37, body);
    }

    @Override
    protected BodyServerResponse<Automation> buildCodeResponse(int messageId, short code, ServerAction action) {
        return new AutomationResponse(messageId, (short) 37, code);
    }

    @Override
    protected BodyServerResponse<Automation> buildErrorResponse(int messageId, String message, short errorCode, ServerAction action) {
        return new AutomationResponse(messageId, (short) 37, message, errorCode);
    }
}
