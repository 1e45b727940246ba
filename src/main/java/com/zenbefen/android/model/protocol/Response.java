/*
 * Carries a message id and a short response code. Instances come from ResponsePool through the
 * static obtain methods and go back through release. The package-private setters let the pool
 * refill a reused object.
 */
package com.zenbefen.android.model.protocol;

/**
 * Object representation of server response with a message id and a response code.
 *
 */
public class Response {

    private int messageId;

    private short responseCode;

    Response(int messageId, short responseCode) {
        this.messageId = messageId;
        this.responseCode = responseCode;
    }

    /**
     * The int code is narrowed to short, so values above 32767 wrap: 40000 becomes -25536.
     */
    public static Response obtain(int messageId, int responseCode) {
        return ResponsePool.obtainResponse(messageId, (short) responseCode);
    }

    public static Response obtain(int messageId, short responseCode) {
        return ResponsePool.obtainResponse(messageId, responseCode);
    }

    public int getMessageId() {
        return messageId;
    }

    public short getResponseCode() {
        return responseCode;
    }

    public void release() {
        ResponsePool.release(this);
    }

    void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    void setResponseCode(short responseCode) {
        this.responseCode = responseCode;
    }

    @Override
    public String toString() {
        return "Response{" + "messageId=" + messageId + ", responseCode=" + responseCode + '}';
    }

}
