/*
 * Lists the kinds of automation action and maps each one to the class that models it.
 */
package com.zenbefen.android.model.automation;

import com.zenbefen.android.model.automation.action.MailAutomationAction;
import com.zenbefen.android.model.automation.action.PushAutomationAction;
import com.zenbefen.android.model.automation.action.SetDataStreamAutomationAction;

public enum  ActionType {
    SET_DS,
    MAIL,
    PUSH
    ;

    /**
     * Matches the constant name exactly and case-sensitively; null or unknown text gives SET_DS
     * rather than null.
     */
    public static ActionType find(String actionType) {
        for (ActionType item : ActionType.values()) {
            if (item.toString().equals(actionType)) {
                return item;
            }
        }
        return SET_DS;
    }

    public Class<? extends BaseAutomationAction> getActionClass() {
        switch (this) {
            case PUSH:
                return PushAutomationAction.class;
            case MAIL:
                return MailAutomationAction.class;
            // SET_DS and the default branch share this return.
            case SET_DS:
            default:
                return SetDataStreamAutomationAction.class;
        }
    }
}
