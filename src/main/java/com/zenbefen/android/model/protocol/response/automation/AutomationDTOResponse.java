/*
 * Response whose body is an AutomationResponseDTO, with the command supplied by the caller rather
 * than fixed.
 */
package com.zenbefen.android.model.protocol.response.automation;

import com.zenbefen.android.model.automation.AutomationResponseDTO;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public class AutomationDTOResponse extends BodyServerResponse<AutomationResponseDTO> {

    public AutomationDTOResponse(int messageId, short code, AutomationResponseDTO body) {
        super(messageId, code, body);
    }

    /**
     * Parameters arrive as command then code, but they are passed to the superclass as code then
     * command, so callers must follow this class's order.
     */
    public AutomationDTOResponse(int messageId, short command, short code) {
        super(messageId, code, command);
    }

    public AutomationDTOResponse(int messageId, short command, String body, short code) {
        super(messageId, code, command, body);
    }
}
