// Part of the stand-in for the app's cloud server, which this machine lacks (see CloudServer).
package standin.cloud.commands;

import standin.cloud.CommandHandler;
import standin.cloud.Connection;
import standin.cloud.Request;

/**
 * LOGOUT (66): body the phone's device uid. Drops the user's push token of that uid (table
 * "pushTokens", see PushTokenCommand) and ends the connection's session; later commands need a
 * new login.
 */
public final class LogoutCommand implements CommandHandler {

    @Override
    public int[] commands() {
        return new int[]{66};
    }

    @Override
    public void handle(Request request, Connection connection) throws Exception {
        String email = connection.user().email;
        connection.state().table("pushTokens").values().removeIf(record ->
                email.equals(record.get("email").getAsString()) && request.body().equals(record.get("uid").getAsString()));
        connection.logout();
        connection.replyStatus(request, 200);
    }
}
