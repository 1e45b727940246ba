/*
 * Response tied to command 72 whose body, when present, is a String. The constructors differ only
 * in whether a code, a body or both are supplied.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.BodyServerResponse;

public class OutdatedAppResponse extends BodyServerResponse<String> {

    /**
     * Passes 72 in the slot the other constructors use for the command, and takes no code
     * argument.
     */
    public OutdatedAppResponse(int messageId, String body) {
        super(messageId, (short) 72, body);
    }

    public OutdatedAppResponse(int messageId, short code, String body) {
        super(messageId, code, (short) 72, body);
    }

    public OutdatedAppResponse(int messageId, short code) {
        super(messageId, code, (short) 72);
    }
}
