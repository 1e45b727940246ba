package com.zenbefen.android.model.protocol.response.user;

import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * Server response used as a response to password reset.
 */
public class ResetPasswordResponse extends ServerResponse {

    /**
     * Values for type, naming the reset step this reply answers. The constructors do not check
     * that type is one of them.
     */
    public static final int START = 0;
    public static final int VERIFY = 1;
    public static final int RESET = 2;

    private final String errorMessage;
    private final int type;

    /**
     * Used for creating response.
     *
     * @param messageId is used to identify request. Mobile app generates
     *                  this ID and server copies this id to response. Thus response and request might be bind.
     * @param status    is used to identify result of operation.
     * @param type      is the reset step.
     */
    public ResetPasswordResponse(int messageId, short status, int type) {
        // Delegates with a null error message, so getErrorMessage returns null for replies built
        // here.
        this(messageId, status, type, null);
    }

    /**
     * Used for creating response.
     *
     * @param messageId    is used to identify request. Mobile app generates
     *                     this ID and server copies this id to response. Thus response and request might be bind.
     * @param status       is used to identify result of operation.
     * @param type         is the reset step.
     * @param errorMessage is the error text.
     */
    public ResetPasswordResponse(int messageId, short status, int type, String errorMessage) {
        // Every reset step shares command code 81; only type tells the steps apart.
        super(messageId, status, (short) 81);
        this.type = type;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public int getType() {
        return this.type;
    }
}
