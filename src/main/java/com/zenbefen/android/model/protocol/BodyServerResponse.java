/*
 * Adds a typed body to the message id, code and action id handled by the superclass. The body is
 * set either by the success constructor or later by subclasses through setBody, and release clears
 * it.
 */
package com.zenbefen.android.model.protocol;

/**
 * Object representation of server response with an object body
 *
 */
public class BodyServerResponse<T> extends AbstractErrorServerResponse {

    private T body;

    public BodyServerResponse(int messageId, short code, short type) {
        super(messageId, code, type);
    }

    /**
     * Success form: the code is fixed at 200 and only the body varies.
     */
    public BodyServerResponse(int messageId, short type, T body) {
        super(messageId, (short) 200, type);
        this.body = body;
    }

    public BodyServerResponse(int messageId, short code, short actionId, String message) {
        super(messageId, code, actionId, message);
    }

    public T getObjectBody() {
        return body;
    }

    protected void setBody(T body) {
        this.body = body;
    }

    @Override
    public void release() {
        super.release();
        this.body = null;
    }

}
