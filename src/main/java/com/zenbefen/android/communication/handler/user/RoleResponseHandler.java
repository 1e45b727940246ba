/*
 * Handles the reply to a role request. The inherited JSON operator parses the body as a Role, and
 * the build methods wrap each outcome in a UserRoleResponse. For a body reply, the parsed role is
 * stored in the UserProfile singleton, and a profile load is then requested.
 */
package com.zenbefen.android.communication.handler.user;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.JsonBodyOperator;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.permissions.Role;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.protocol.action.user.LoadProfileAction;
import com.zenbefen.android.model.protocol.response.user.UserRoleResponse;

public class RoleResponseHandler extends JsonBodyOperator<Role> {

    @Override
    protected BodyServerResponse<Role> buildErrorResponse(int messageId, String bodyStr, short code, ServerAction serverAction) {
        return new UserRoleResponse(messageId, code, bodyStr);
    }

    @Override
    protected BodyServerResponse<Role> buildCodeResponse(int messageId, short code, ServerAction action) {
        return new UserRoleResponse(messageId, code);
    }

    @Override
    protected void onBodyResponse(CommunicationService context, BodyServerResponse<Role> response, ServerAction azction) {
        // The inherited body handling runs before the role is stored or the profile is requested.
        super.onBodyResponse(context, response, azction);

        Role role = response.getObjectBody();
        if (role != null) {
            UserProfile.INSTANCE.setRole(role);
        }

        // Sent whether or not a role was parsed, so a missing role still leads to a profile load,
        // with the previously stored role left in place.
        context.sendAction(new LoadProfileAction());
    }

    @Override
    protected Class<Role> getBodyClass() {
        return Role.class;
    }

    @Override
    protected BodyServerResponse<Role> buildBodyResponse(int messageId, Role body, ServerAction azction) {
        return new UserRoleResponse(messageId, body);
    }

}
