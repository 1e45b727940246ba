/*
 * Response for command 53 reporting an automation state change. Neither constructor takes the
 * automation id and flag directly: each reads them from the action that started the request.
 */
package com.zenbefen.android.model.protocol.response.automation;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.AbstractErrorServerResponse;
import com.zenbefen.android.model.protocol.action.automation.ChangeAutomationStateAction;

public class AutomationStateResponse extends AbstractErrorServerResponse {

    /**
     * Both fields are final and are assigned in every branch of both constructors.
     */
    private final int automationId;
    private final boolean activate;

    public AutomationStateResponse(int messageId, short code, ServerAction action) {
        super(messageId, code, (short) 53);

        // A null action, or any other action type, falls to the else branch, since instanceof is
        // false for null.
        if (action instanceof ChangeAutomationStateAction) {
            ChangeAutomationStateAction caAction = (ChangeAutomationStateAction) action;
            automationId = caAction.getAutomationId();
            activate = caAction.isActivate();
        } else {
            // -1 and false mark that no change-state action was supplied.
            automationId = -1;
            activate = false;
        }
    }

    public AutomationStateResponse(int messageId, short code, String errorMsg, ServerAction action) {
        super(messageId, code, (short) 53, errorMsg);
        if (action instanceof ChangeAutomationStateAction) {
            ChangeAutomationStateAction caAction = (ChangeAutomationStateAction) action;
            automationId = caAction.getAutomationId();
            activate = caAction.isActivate();
        } else {
            automationId = -1;
            activate = false;
        }
    }

    public int getAutomationId() {
        return automationId;
    }

    public boolean isActivate() {
        return activate;
    }
}
