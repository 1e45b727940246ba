package com.zenbefen.android.model.protocol.response.user;

import com.zenbefen.android.model.Account;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * Response that used as a reply on get user account command.
 */
public class UserAccountResponse extends BodyServerResponse<Account> {

    /**
     * Used for creating response with account body.
     *
     * @param messageId is used to identify request. Mobile app generates
     *                  this ID and server copies this id to response. Thus response and request might be bind.
     * @param account   is the body with needed entities.
     */
    public UserAccountResponse(int messageId, Account account) {
        // All constructors share command code 174. Only this one passes an account; the
        // status-only and error replies pass none.
        super(messageId, (short) 174, account);
    }

    /**
     * Used for creating response without body.
     *
     * @param messageId is used to identify request. Mobile app generates
     *                  this ID and server copies this id to response. Thus response and request might be bind.
     * @param status    is used to identify result of operation.
     */
    public UserAccountResponse(int messageId, short status) {
        // No account is passed; callers read the outcome from the status.
        super(messageId, status, (short) 174);
    }

    /**
     * Used for creating response with text body.
     *
     * @param messageId    is used to identify request. Mobile app generates
     *                     this ID and server copies this id to response. Thus response and request might be bind.
     * @param status       is used to identify result of operation.
     * @param errorMessage is the error text.
     */
    public UserAccountResponse(int messageId, short status, String errorMessage) {
        super(messageId, status, (short) 174, errorMessage);
    }

}
