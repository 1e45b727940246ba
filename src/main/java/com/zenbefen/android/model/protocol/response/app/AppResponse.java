/*
 * Response for command 55 whose body is an App; getApp reads that body back.
 */
package com.zenbefen.android.model.protocol.response.app;

import com.zenbefen.android.model.App;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public class AppResponse extends BodyServerResponse<App> {

    /**
     * 55 fills the slot the other constructors use for the command.
     */
    public AppResponse(int messageId, App app) {
        super(messageId, (short) 55, app);
    }

    public AppResponse(int messageId, short code) {
        super(messageId, code, (short) 55);
    }

    /**
     * Mind the argument order: message id, then the error string, then the code.
     */
    public AppResponse(int messageId, String errorMsg, short code) {
        super(messageId, code, (short) 55, errorMsg);
    }

    public App getApp() {
        return getObjectBody();
    }

}
