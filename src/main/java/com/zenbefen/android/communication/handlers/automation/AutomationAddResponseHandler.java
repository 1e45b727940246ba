/*
 * Handles the server reply to adding an automation. getBodyClass names AutomationResponseDTO as
 * the JSON body type, and one of the three builders wraps the body, the status code or the error
 * in an AutomationDTOResponse. All three builders pass the same fixed short 47. After the base
 * handling, onBodyResponse appends the new automation to the list held by UserProfile.INSTANCE.
 */
package com.zenbefen.android.communication.handlers.automation;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.JsonBodyOperator;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.automation.AutomationListEntry;
import com.zenbefen.android.model.automation.AutomationResponseDTO;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.protocol.response.automation.AutomationDTOResponse;

import org.apache.commons.lang3.ArrayUtils;

public class AutomationAddResponseHandler extends JsonBodyOperator<AutomationResponseDTO> {

    @Override
    protected Class<AutomationResponseDTO> getBodyClass() {
        return AutomationResponseDTO.class;
    }

    @Override
    protected BodyServerResponse<AutomationResponseDTO> buildBodyResponse(int messageId, AutomationResponseDTO body, ServerAction action) {
        return new AutomationDTOResponse(messageId, (short) 47, body);
    }

    @Override
    protected BodyServerResponse<AutomationResponseDTO> buildCodeResponse(int messageId, short code, ServerAction action) {
        return new AutomationDTOResponse(messageId, (short) 47, code);
    }

    @Override
    protected BodyServerResponse<AutomationResponseDTO> buildErrorResponse(int messageId, String message, short errorCode, ServerAction action) {
        return new AutomationDTOResponse(messageId, (short) 47, message, errorCode);
    }

    @Override
    protected void onBodyResponse(CommunicationService service, BodyServerResponse<AutomationResponseDTO> serverResponse, ServerAction action) {
        // The base body handling runs first, and the profile list is updated only after it
        // returns.
        super.onBodyResponse(service, serverResponse, action);

        AutomationResponseDTO body = serverResponse.getObjectBody();
        // A reply without a parsed body leaves the profile list untouched.
        if (body != null) {
            UserProfile users = UserProfile.INSTANCE;

            AutomationListEntry[] entries = users.getAutomationList();
            // The entry is added only when no entry with this id exists, so a repeated reply
            // cannot create a duplicate: a list already holding id 5 stays the same when id 5
            // arrives again.
            if (AutomationListEntry.find(entries, body.getId()) == null) {
                // ArrayUtils.add returns a new array one element longer, or a one-element array
                // when given null, so the result must be stored back through setAutomationList.
                entries = ArrayUtils.add(entries, new AutomationListEntry(body));
                users.setAutomationList(entries);
            }
        }
    }

}
