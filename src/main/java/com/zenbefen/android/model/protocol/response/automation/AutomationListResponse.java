/*
 * Response for command 46 carrying an array of automation list entries, or only a code, or a code
 * with an error string.
 */
package com.zenbefen.android.model.protocol.response.automation;

import com.zenbefen.android.model.automation.AutomationListEntry;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public class AutomationListResponse extends BodyServerResponse<AutomationListEntry[]> {

    public AutomationListResponse(int messageId, short code) {
        super(messageId, code, (short) 46);
    }

    public AutomationListResponse(int messageId, String errorMsg, short code) {
        super(messageId, code, (short) 46, errorMsg);
    }

    /**
     * 46 sits in the slot the other constructors use for the command, and the array becomes the
     * body.
     */
    public AutomationListResponse(int messageId, AutomationListEntry[] automationList) {
        super(messageId, (short) 46, automationList);
    }
}
