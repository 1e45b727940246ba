/*
 * Adds an optional error text to ServerResponse; subclasses set it at construction or later
 * through setErrorMessage.
 */
package com.zenbefen.android.model.protocol;

/**
 * A server response that may carry the server's error text.
 */
public abstract class AbstractErrorServerResponse extends ServerResponse {

    private String errorMessage;

    /**
     * Leaves errorMessage null until a subclass calls setErrorMessage.
     */
    protected AbstractErrorServerResponse(int messageId, short code, short actionId) {
        super(messageId, code, actionId);
    }

    protected AbstractErrorServerResponse(int messageId, short code, short actionId, String errorMessage) {
        super(messageId, code, actionId);
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Protected, so only subclasses or code in the same package can change it.
     */
    protected void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
