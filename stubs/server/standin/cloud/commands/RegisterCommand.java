// Part of the stand-in for the app's cloud server, which this machine lacks (see CloudServer).
package standin.cloud.commands;

import standin.cloud.CommandHandler;
import standin.cloud.Connection;
import standin.cloud.Request;
import standin.cloud.ServerState;

/**
 * REGISTER (1): body email '\0' app name. Makes the user, without a password yet, and the invite
 * token the real server would mail; LOGIN_VIA_INVITE (125) sets the password with that token.
 */
public final class RegisterCommand implements CommandHandler {

    @Override
    public int[] commands() {
        return new int[]{1};
    }

    @Override
    public boolean needsLogin() {
        return false;
    }

    @Override
    public void handle(Request request, Connection connection) throws Exception {
        String email = request.parts()[0];
        ServerState state = connection.state();
        if (state.user(email) != null) {
            connection.replyError(request, 4, "This email is already registered");
            return;
        }
        state.newToken(state.addUser(email, null));
        connection.replyStatus(request, 200);
    }
}
