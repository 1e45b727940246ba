// Part of the stand-in for the app's cloud server, which this machine lacks (see CloudServer).
package standin.cloud.commands;

import standin.cloud.CommandHandler;
import standin.cloud.Connection;
import standin.cloud.Request;

/**
 * PING (6): answered with 200 while the connection is logged in, unless the user's id is a key of
 * the table UNANSWERED: then the server has stopped answering that user's pings.
 */
public final class PingCommand implements CommandHandler {

    public static final String UNANSWERED = "unansweredPings";

    @Override
    public int[] commands() {
        return new int[]{6};
    }

    @Override
    public void handle(Request request, Connection connection) throws Exception {
        if (!connection.state().table(UNANSWERED).containsKey(connection.user().id)) {
            connection.replyStatus(request, 200);
        }
    }
}
