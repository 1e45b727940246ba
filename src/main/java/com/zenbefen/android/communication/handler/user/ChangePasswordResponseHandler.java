/*
 * On a successful password change, copies the new password from the sent action into the
 * application's current user and stores that user with setUserSilently. The inherited
 * acknowledgement handling then builds the reply.
 */
package com.zenbefen.android.communication.handler.user;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.AckOperator;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.user.ChangePasswordAction;

public class ChangePasswordResponseHandler extends AckOperator {

    @Override
    public ServerResponse onResponse(Response msg, ServerAction azction, CommunicationService context) {
        if (msg.getResponseCode() == 200) {
            // The new password is known only from the request, so the update is skipped when the
            // action is not a ChangePasswordAction; a non-200 code leaves the stored user
            // unchanged.
            if (azction instanceof ChangePasswordAction) {
                BaseApplication application = context.application;
                User user = application.getCurrentUser();
                user.password = ((ChangePasswordAction) azction).getNewPassword();
                application.setUserSilently(user);
            }
        }
        return super.onResponse(msg, azction, context);
    }
}
