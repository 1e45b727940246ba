/*
 * Handles a login reply that comes in one of two shapes. A bare 200 reply only triggers follow-up
 * requests for the account, devices and organization. A reply with a body is parsed as a LoginDTO,
 * and its account, organization, role and automation flags go straight into the UserProfile
 * singleton. Devices (when the role allows) and the profile are requested after that. Both
 * successful paths report the logged-in state to the service and return a 200 LoginResponse, while
 * errors and other codes are passed through.
 */
package com.zenbefen.android.communication.handler.user;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.ServerOperator;
import com.zenbefen.android.model.Account;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.auth.LoginDTO;
import com.zenbefen.android.model.organization.Organization;
import com.zenbefen.android.model.permissions.Role;
import com.zenbefen.android.model.protocol.ErrorServerResponse;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDevicesAction;
import com.zenbefen.android.model.protocol.action.organization.GetOrganizationAction;
import com.zenbefen.android.model.protocol.action.user.GetUserAccountAction;
import com.zenbefen.android.model.protocol.action.user.LoadProfileAction;
import com.zenbefen.android.model.protocol.response.user.LoginResponse;
import com.zenbefen.android.util.GsonFactory;
import com.zenbefen.android.util.RolePermissions;

public class LoginResponseHandler extends ServerOperator {

    @Override
    public ServerResponse onError(ErrorServerResponse msg, ServerAction azction, CommunicationService context) {
        return new LoginResponse(msg.getMessageId(), msg.getErrorCode(), msg.getErrorMessage());
    }

    @Override
    public ServerResponse onResponse(Response msg, ServerAction azction, CommunicationService context) {
        if (msg.getResponseCode() == 200) {
            // Without a body nothing is known yet, so account, devices and organization are each
            // requested, all before the login state changes to true.
            context.sendAction(new GetUserAccountAction());
            context.sendAction(new GetDevicesAction());
            context.sendAction(new GetOrganizationAction());
            context.onLoginStateChanged(true);
            return new LoginResponse(msg.getMessageId(), (short) 200);
        } else {
            return new LoginResponse(msg.getMessageId(), msg.getResponseCode());
        }
    }

    @Override
    public ServerResponse onResponseWithBody(ResponseWithBody msg, ServerAction azction, CommunicationService context) {
        String bodyStr = msg.getBodyAsString();

        // Gson returns null for a null or empty body, which takes the else branch and yields code
        // 19.
        LoginDTO loginDTO = GsonFactory.getWidgetGson().fromJson(bodyStr, LoginDTO.class);
        if (loginDTO != null) {
            UserProfile userProfile = UserProfile.INSTANCE;

            Account account = loginDTO.getAccount();
            // Each part is set only when present, so a missing part keeps whatever UserProfile
            // already held.
            if (account != null) {
                userProfile.setAccount(account);
            }

            Organization organization = loginDTO.getOrganization();
            if (organization != null) {
                userProfile.setOrganization(organization);
            }

            Role role = loginDTO.getRole();
            if (role != null) {
                userProfile.setRole(role);
            }

            // Devices are requested only when the role from this body passes canViewDevices, not
            // the role already stored.
            if (RolePermissions.canViewDevices(role)) {
                context.sendAction(new GetDevicesAction());
            }

            userProfile.setAutomationEnabled(loginDTO.isAutomationEnabled());
            userProfile.setAutomationDSTriggerEnabled(loginDTO.isAreAutomationConditionsEnabled());

            // Sent after every field above is stored and before the login state is reported.
            context.sendAction(new LoadProfileAction());

            context.onLoginStateChanged(true);
            return new LoginResponse(msg.getMessageId(), (short) 200);
        } else {
            return new LoginResponse(msg.getMessageId(), (short) 19);
        }
    }


}
