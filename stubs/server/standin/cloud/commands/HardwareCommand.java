// Part of the stand-in for the app's cloud server, which this machine lacks (see CloudServer).
package standin.cloud.commands;

import standin.cloud.CommandHandler;
import standin.cloud.Connection;
import standin.cloud.Request;
import standin.cloud.ServerState;

/**
 * HARDWARE (20): body target '\0' pin mark '\0' pin index ['\0' value], the target being a
 * device id, "project-device" or "project-widget-device". A write ('w') stores the value of the
 * device pin and sends it on to the user's other connections; a read ('r') is answered with the
 * stored value as a write frame.
 */
public final class HardwareCommand implements CommandHandler {

    @Override
    public int[] commands() {
        return new int[]{20};
    }

    @Override
    public void handle(Request request, Connection connection) throws Exception {
        String[] parts = request.body().split("\0", 4);
        String[] target = parts[0].split("-");
        int deviceId = Integer.parseInt(target[target.length - 1]);
        char pinType = parts[1].charAt(0);
        char mode = parts[1].charAt(1);
        String pin = pinType + parts[2];
        ServerState state = connection.state();
        if (mode == 'w' && parts.length > 3) {
            state.setValue(deviceId, pin, parts[3]);
            connection.server().push(connection.user(), 20, body(deviceId, pinType, parts[2], parts[3]), connection);
        } else if (mode == 'r') {
            String value = state.value(deviceId, pin);
            if (value != null) {
                connection.send(20, request.messageId, body(deviceId, pinType, parts[2], value));
            }
        }
    }

    public static String body(int deviceId, char pinType, String pinIndex, String value) {
        return deviceId + "\0" + pinType + "w\0" + pinIndex + "\0" + value;
    }
}
