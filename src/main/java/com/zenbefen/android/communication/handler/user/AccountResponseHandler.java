/*
 * Handles the server's reply to an account request. The inherited JSON operator parses the body
 * into an Account through getBodyClass, and the three build methods wrap each outcome in a
 * UserAccountResponse. When a body reply arrives, onBodyResponse stores the parsed account in the
 * shared UserProfile singleton and sends the next request. That request is a role lookup for the
 * account's role id, or a full profile load when no account was parsed.
 */
package com.zenbefen.android.communication.handler.user;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.JsonBodyOperator;
import com.zenbefen.android.model.Account;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.protocol.action.user.GetUserRoleAction;
import com.zenbefen.android.model.protocol.action.user.LoadProfileAction;
import com.zenbefen.android.model.protocol.response.user.UserAccountResponse;

public class AccountResponseHandler extends JsonBodyOperator<Account> {

    @Override
    protected BodyServerResponse<Account> buildErrorResponse(int messageId, String bodyStr, short code, ServerAction serverAction) {
        return new UserAccountResponse(messageId, code, bodyStr);
    }

    @Override
    protected BodyServerResponse<Account> buildCodeResponse(int messageId, short code, ServerAction action) {
        return new UserAccountResponse(messageId, code);
    }

    @Override
    protected void onBodyResponse(CommunicationService context, BodyServerResponse<Account> response, ServerAction azction) {
        // Runs the inherited body handling first, so it happens before the profile update and the
        // follow-up action below.
        super.onBodyResponse(context, response, azction);

        Account account = response.getObjectBody();
        UserProfile userProfile = UserProfile.INSTANCE;
        if (account != null) {
            userProfile.setAccount(account);
            context.sendAction(new GetUserRoleAction(account.getRoleId()));
        } else {
            // A missing account skips both the profile update and the role lookup and goes
            // straight to loading the profile.
            context.sendAction(new LoadProfileAction());
        }
    }

    @Override
    protected Class<Account> getBodyClass() {
        return Account.class;
    }

    @Override
    protected BodyServerResponse<Account> buildBodyResponse(int messageId, Account body, ServerAction azction) {
        return new UserAccountResponse(messageId, body);
    }

}
