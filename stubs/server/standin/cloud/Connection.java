// Part of the stand-in for the app's cloud server, which this machine lacks (see CloudServer).
package standin.cloud;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * One app connection on /mobilews. Frames go out as binary WebSocket frames: a status reply is
 * u8 0, u16 message id, i32 code; a body reply is u8 command, u16 message id, body.
 */
public final class Connection {

    private final CloudServer server;
    private final OutputStream out;

    volatile ServerState.User user;
    volatile boolean open = true;

    Connection(CloudServer server, OutputStream out) {
        this.server = server;
        this.out = out;
    }

    public CloudServer server() {
        return server;
    }

    public ServerState state() {
        return server.state();
    }

    /**
     * The user this connection has logged in as, or null.
     */
    public ServerState.User user() {
        return user;
    }

    public void login(ServerState.User user) {
        this.user = user;
    }

    public void logout() {
        this.user = null;
    }

    public void replyStatus(Request request, int code) throws IOException {
        ByteBuffer frame = ByteBuffer.allocate(7);
        frame.put((byte) 0).putShort((short) request.messageId).putInt(code);
        sendFrame(frame.array());
    }

    public void reply(Request request, String body) throws IOException {
        send(request.command, request.messageId, body);
    }

    /**
     * An error the app shows: command 99 with the JSON {"error": {"code": ..., "message": ...}}.
     */
    public void replyError(Request request, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject packet = new JsonObject();
        packet.add("error", error);
        send(99, request.messageId, packet.toString());
    }

    public void send(int command, int messageId, String body) throws IOException {
        send(command, messageId, body.getBytes(StandardCharsets.UTF_8));
    }

    public void send(int command, int messageId, byte[] bytes) throws IOException {
        ByteBuffer frame = ByteBuffer.allocate(3 + bytes.length);
        frame.put((byte) command).putShort((short) messageId).put(bytes);
        sendFrame(frame.array());
    }

    private void sendFrame(byte[] payload) throws IOException {
        synchronized (out) {
            WebSocketFrames.writeBinary(out, payload);
        }
    }

    /**
     * Closes the socket without a close frame, as a dropped network would.
     */
    public void drop() {
        server.drop(this);
    }
}
