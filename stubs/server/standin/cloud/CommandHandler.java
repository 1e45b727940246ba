// Part of the stand-in for the app's cloud server, which this machine lacks (see CloudServer).
package standin.cloud;

/**
 * Answers one or more of the app's command codes. A class in the package standin.cloud.commands
 * that implements this and has a public no-argument constructor is registered by CloudServer.
 */
public interface CommandHandler {

    /**
     * The command codes (the first byte of the app's frame) this handler answers.
     */
    int[] commands();

    /**
     * Computes the reply from the request and the server's state, and sends it through the
     * connection (connection.replyStatus, reply or replyError).
     */
    void handle(Request request, Connection connection) throws Exception;

    /**
     * False for the few commands that a connection may send before it has logged in.
     */
    default boolean needsLogin() {
        return true;
    }
}
