/*
 * Carries the result code for message messageId, and the command is always 59, whatever the caller
 * passes.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * Reply to a request to email a project's export, under command 59.
 */
public final class SendExportViaEmailResponse extends ServerResponse {

    public SendExportViaEmailResponse(int messageId, short code) {
        super(messageId, code, (short) 59);
    }
}
