// Part of the stand-in for the app's cloud server, which this machine lacks (see CloudServer).
package standin.cloud.commands;

import com.google.gson.JsonObject;

import standin.cloud.CommandHandler;
import standin.cloud.Connection;
import standin.cloud.Request;
import standin.cloud.ServerState;

/**
 * LOGIN (2): body login '\0' password hash '\0' os '\0' version '\0' app name. A known user with
 * the right hash gets the login body (account, organization, role); otherwise an error.
 */
public final class LoginCommand implements CommandHandler {

    @Override
    public int[] commands() {
        return new int[]{2};
    }

    @Override
    public boolean needsLogin() {
        return false;
    }

    @Override
    public void handle(Request request, Connection connection) throws Exception {
        String[] parts = request.parts();
        ServerState.User user = connection.state().user(parts[0]);
        if (user == null) {
            connection.replyError(request, 3, "User is not registered");
        } else if (user.passHash == null || parts.length < 2 || !user.passHash.equals(parts[1])) {
            connection.replyError(request, 5, "Invalid email or password");
        } else {
            connection.login(user);
            connection.reply(request, loginBody(connection.state(), user).toString());
        }
    }

    static JsonObject loginBody(ServerState state, ServerState.User user) {
        JsonObject body = new JsonObject();
        body.add("user", user.toAccountJson());
        body.add("organization", OrganizationCommands.current(state, user));
        body.add("role", OrganizationCommands.role(state, user));
        body.addProperty("isAutomationEnabled", true);
        body.addProperty("areAutomationConditionsEnabled", true);
        return body;
    }
}
