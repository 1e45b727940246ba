// Part of the stand-in for the app's cloud server, which this machine lacks (see CloudServer).
package standin.cloud.commands;

import standin.cloud.CommandHandler;
import standin.cloud.Connection;
import standin.cloud.Request;
import standin.cloud.ServerState;

/**
 * LOGIN_VIA_INVITE (125): body invite token '\0' password hash '\0' os '\0' version '\0' app
 * name. Sets the password of the user the token was made for and logs in.
 */
public final class LoginViaInviteCommand implements CommandHandler {

    @Override
    public int[] commands() {
        return new int[]{125};
    }

    @Override
    public boolean needsLogin() {
        return false;
    }

    @Override
    public void handle(Request request, Connection connection) throws Exception {
        String[] parts = request.parts();
        ServerState.User user = connection.state().takeToken(parts[0]);
        if (user == null) {
            connection.replyError(request, 9, "The invitation is not valid");
            return;
        }
        user.passHash = parts[1];
        connection.login(user);
        connection.reply(request, LoginCommand.loginBody(connection.state(), user).toString());
    }
}
