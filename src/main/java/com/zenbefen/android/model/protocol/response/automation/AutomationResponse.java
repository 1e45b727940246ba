/*
 * Response whose body is one Automation, with the command chosen by the caller.
 */
package com.zenbefen.android.model.protocol.response.automation;

import com.zenbefen.android.model.automation.Automation;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public class AutomationResponse extends BodyServerResponse<Automation> {

    public AutomationResponse(int messageId, short code, Automation body) {
        super(messageId, code, body);
    }

    /**
     * Callers give the command before the code; the superclass receives them swapped, as code then
     * command.
     */
    public AutomationResponse(int messageId, short command, short code) {
        super(messageId, code, command);
    }

    public AutomationResponse(int messageId, short command, String body, short code) {
        super(messageId, code, command, body);
    }
}
