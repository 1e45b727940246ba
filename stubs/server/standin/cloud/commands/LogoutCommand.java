// Part of the stand-in for the app's cloud server, which this machine lacks (see CloudServer).
package standin.cloud.commands;

import standin.cloud.CommandHandler;
import standin.cloud.Connection;
import standin.cloud.Request;

/**
 * LOGOUT (66): ends the connection's session; later commands need a new login.
 */
public final class LogoutCommand implements CommandHandler {

    @Override
    public int[] commands() {
        return new int[]{66};
    }

    @Override
    public void handle(Request request, Connection connection) throws Exception {
        connection.logout();
        connection.replyStatus(request, 200);
    }
}
