/*
 * Handles the reply that lists all automations. getBodyType gives the array type
 * AutomationListEntry[], so the body is read as a JSON array, and the builders wrap the body, code
 * or error in an AutomationListResponse. After the base handling, onBodyResponse replaces the
 * whole UserProfile automation list with the received array. The add and update handlers merge
 * into the existing list, but this one overwrites it.
 */
package com.zenbefen.android.communication.handlers.automation;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.JsonArrayBodyOperator;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.automation.AutomationListEntry;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.protocol.response.automation.AutomationListResponse;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AutomationListResponseHandler extends JsonArrayBodyOperator<AutomationListEntry> {

    @Override
    protected Type getBodyType() {
        // The anonymous subclass is how Gson's TypeToken captures a type, and getType() returns
        // the AutomationListEntry[] type that getBodyType needs.
        return new TypeToken<AutomationListEntry[]>(){}.getType();
    }

    @Override
    protected BodyServerResponse<AutomationListEntry[]> buildBodyResponse(int messageId, AutomationListEntry[] body, ServerAction action) {
        return new AutomationListResponse(messageId, body);
    }

    @Override
    protected BodyServerResponse<AutomationListEntry[]> buildCodeResponse(int messageId, short code, ServerAction action) {
        return new AutomationListResponse(messageId, code);
    }

    @Override
    protected BodyServerResponse<AutomationListEntry[]> buildErrorResponse(int messageId, String message, short errorCode, ServerAction action) {
        return new AutomationListResponse(messageId, message, errorCode);
    }

    @Override
    protected void onBodyResponse(CommunicationService service, BodyServerResponse<AutomationListEntry[]> serverResponse, ServerAction action) {
        super.onBodyResponse(service, serverResponse, action);

        AutomationListEntry[] body = serverResponse.getObjectBody();
        // A null body keeps the old list, but an empty array does replace it and so clears the
        // list.
        if (body != null) {
            UserProfile.INSTANCE.setAutomationList(body);
        }
    }

}
