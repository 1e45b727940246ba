/*
 * Error reply that is created and recycled through ServerResponsePool. The constructors are
 * package-private, obtain delegates to the pool, and release returns the object there.
 */
package com.zenbefen.android.model.protocol;

/**
 * Object representation of server error response.
 *
 */
public class ErrorServerResponse extends AbstractErrorServerResponse {

    /**
     * Without an explicit action id, the response is tagged Action.ERROR (99).
     */
    ErrorServerResponse(int messageId, short code, String message) {
        super(messageId, code, Action.ERROR, message);
    }

    ErrorServerResponse(int messageId, short code, short actionId, String message) {
        super(messageId, code, actionId, message);
    }

    public static ErrorServerResponse obtain(int messageId, short code, String message) {
        return ServerResponsePool.obtain(messageId, code, message);
    }

    public static ErrorServerResponse obtain(int messageId, short code, short actionId, String message) {
        return ServerResponsePool.obtain(messageId, code, actionId, message);
    }

    public short getErrorCode() {
        return getCode();
    }

    /**
     * Does not run the inherited release; the object goes to ServerResponsePool instead.
     */
    @Override
    public void release() {
        ServerResponsePool.release(this);
    }
}
