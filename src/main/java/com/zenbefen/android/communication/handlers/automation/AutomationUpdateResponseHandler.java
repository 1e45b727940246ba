/*
 * Handles the reply to updating an automation. getBodyClass names AutomationResponseDTO as the
 * body type, and each builder wraps the outcome in an AutomationDTOResponse with the fixed short
 * 48. After the base handling, onBodyResponse copies the returned fields onto the matching entry
 * in the UserProfile.INSTANCE automation list. It edits the entry object that find returns and
 * never calls setAutomationList.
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

public class AutomationUpdateResponseHandler extends JsonBodyOperator<AutomationResponseDTO> {

    @Override
    protected Class<AutomationResponseDTO> getBodyClass() {
        return AutomationResponseDTO.class;
    }

    @Override
    protected BodyServerResponse<AutomationResponseDTO> buildBodyResponse(int messageId, AutomationResponseDTO body, ServerAction action) {
        return new AutomationDTOResponse(messageId, (short) 48, body);
    }

    @Override
    protected BodyServerResponse<AutomationResponseDTO> buildCodeResponse(int messageId, short code, ServerAction action) {
        return new AutomationDTOResponse(messageId, (short) 48, code);
    }

    @Override
    protected BodyServerResponse<AutomationResponseDTO> buildErrorResponse(int messageId, String message, short errorCode, ServerAction action) {
        return new AutomationDTOResponse(messageId, (short) 48, message, errorCode);
    }

    @Override
    protected void onBodyResponse(CommunicationService service, BodyServerResponse<AutomationResponseDTO> serverResponse, ServerAction action) {
        // The base handling runs before the list is touched.
        super.onBodyResponse(service, serverResponse, action);

        AutomationResponseDTO body = serverResponse.getObjectBody();
        if (body != null) {
            UserProfile users = UserProfile.INSTANCE;
            AutomationListEntry[] entries = users.getAutomationList();
            // The entry is looked up by the id the server returned in the body.
            AutomationListEntry entry = AutomationListEntry.find(entries, body.getId());
            // An id missing from the list is ignored: unlike the add handler, this one appends no
            // new entry.
            if (entry != null) {
                // Only these seven fields are copied, so any other data on the entry keeps its old
                // value.
                entry.setName(body.getName());
                entry.setIcon(body.getIcon());
                entry.setActive(body.isActive());
                entry.setViewText(body.getViewText());
                entry.setNextTriggeredAt(body.getNextTriggeredAt());
                entry.setLastTriggeredAt(body.getLastTriggeredAt());
                entry.setStatus(body.getStatus());
            }
        }
    }

}
