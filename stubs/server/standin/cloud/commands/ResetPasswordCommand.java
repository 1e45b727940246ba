// Part of the stand-in for the app's cloud server, which this machine lacks (see CloudServer).
package standin.cloud.commands;

import standin.cloud.CommandHandler;
import standin.cloud.Connection;
import standin.cloud.Request;
import standin.cloud.ServerState;

/**
 * RESET_PASSWORD (81): "start" '\0' email '\0' app name makes the token the real server would
 * mail; "verify" '\0' token checks it; "reset" '\0' token '\0' new hash sets the password.
 */
public final class ResetPasswordCommand implements CommandHandler {

    @Override
    public int[] commands() {
        return new int[]{81};
    }

    @Override
    public boolean needsLogin() {
        return false;
    }

    @Override
    public void handle(Request request, Connection connection) throws Exception {
        String[] parts = request.parts();
        ServerState state = connection.state();
        switch (parts[0]) {
            case "start": {
                ServerState.User user = state.user(parts[1]);
                if (user == null) {
                    connection.replyError(request, 3, "User is not registered");
                } else {
                    state.newToken(user);
                    connection.replyStatus(request, 200);
                }
                break;
            }
            case "verify":
                if (state.tokenUser(parts[1]) == null) {
                    connection.replyError(request, 9, "The link is not valid");
                } else {
                    connection.replyStatus(request, 200);
                }
                break;
            case "reset": {
                ServerState.User user = state.takeToken(parts[1]);
                if (user == null) {
                    connection.replyError(request, 9, "The link is not valid");
                } else {
                    user.passHash = parts[2];
                    connection.replyStatus(request, 200);
                }
                break;
            }
            default:
                connection.replyStatus(request, 11);
        }
    }
}
