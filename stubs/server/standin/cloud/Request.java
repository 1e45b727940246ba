// Part of the stand-in for the app's cloud server, which this machine lacks (see CloudServer).
package standin.cloud;

import java.nio.charset.StandardCharsets;

/**
 * One frame from the app: u8 command, u16 message id, body.
 */
public final class Request {

    public final int command;
    public final int messageId;
    public final byte[] bodyBytes;

    Request(int command, int messageId, byte[] bodyBytes) {
        this.command = command;
        this.messageId = messageId;
        this.bodyBytes = bodyBytes;
    }

    static Request parse(byte[] frame) {
        int command = frame[0] & 0xFF;
        int messageId = ((frame[1] & 0xFF) << 8) | (frame[2] & 0xFF);
        byte[] body = new byte[frame.length - 3];
        System.arraycopy(frame, 3, body, 0, body.length);
        return new Request(command, messageId, body);
    }

    public String body() {
        return new String(bodyBytes, StandardCharsets.UTF_8);
    }

    /**
     * The body split at '\0', as the app joins the parts of a hardware-style body.
     */
    public String[] parts() {
        return body().split("\0", -1);
    }
}
