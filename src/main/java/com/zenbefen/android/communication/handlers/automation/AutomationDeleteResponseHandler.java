/*
 * Removes a deleted automation from the UserProfile list once the server answers the delete with
 * HTTP 200, then lets the AckOperator base build the returned response.
 */
package com.zenbefen.android.communication.handlers.automation;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.AckOperator;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.automation.DeleteAutomationAction;

import java.net.HttpURLConnection;

public class AutomationDeleteResponseHandler extends AckOperator {

    @Override
    public ServerResponse onResponse(Response response, ServerAction action, CommunicationService service) {
        // Any code other than 200 leaves the list as it is, so a failed delete keeps the entry.
        if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
            // The id comes from the action, since only a DeleteAutomationAction carries it; any
            // other action type skips the removal.
            if (action instanceof DeleteAutomationAction) {
                DeleteAutomationAction deleteAction = (DeleteAutomationAction) action;
                UserProfile.INSTANCE.removeAutomationFromList(deleteAction.getAutomationId());
            }
        }
        return super.onResponse(response, action, service);
    }

}
